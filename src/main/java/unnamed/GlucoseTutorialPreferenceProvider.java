package unnamed;

import java.util.Objects;

/**
 * Provides the tutorial-seen flag wrapped for reading, writing and observing.
 */
public final class GlucoseTutorialPreferenceProvider implements Provider2 {
     public final AppModule prefs;
     public final Provider2<KeyValueStore> storeProvider;

     public GlucoseTutorialPreferenceProvider(AppModule prefs, Provider2<KeyValueStore> storeProvider) {
          this.prefs = prefs;
          this.storeProvider = storeProvider;
     }

     @Override
     public Object get() {
          AppModule module = this.prefs;
          KeyValueStore store = this.storeProvider.get();
          Objects.requireNonNull(module);
          // Defaults to false, so the tutorial counts as unseen until true is stored.
          BooleanPreference<Boolean> preference = store.booleanPreference("pref_seen_my_glucose_tutorial", Boolean.FALSE);
          return new PreferenceHolder<>(preference);
     }
}
