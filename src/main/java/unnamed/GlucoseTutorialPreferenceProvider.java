package unnamed;

import java.util.Objects;

/**
 * Provides the tutorial-seen flag wrapped for reading, writing and observing.
 */
public final class GlucoseTutorialPreferenceProvider implements Factory {
     public final PreferencesModule prefs;
     public final Factory<KeyValueStore> storeProvider;

     public GlucoseTutorialPreferenceProvider(PreferencesModule prefs, Factory<KeyValueStore> storeProvider) {
          this.prefs = prefs;
          this.storeProvider = storeProvider;
     }

     @Override
     public Object get() {
          PreferencesModule module = this.prefs;
          KeyValueStore store = this.storeProvider.get();
          Objects.requireNonNull(module);
          // Defaults to false, so the tutorial counts as unseen until true is stored.
          StoredPreference preference = store.booleanPreference("pref_seen_my_glucose_tutorial", Boolean.FALSE);
          return new PreferenceHolder<>(preference);
     }
}
