package unnamed;

import java.util.Objects;
import javax.inject.Provider;

/**
 * Supplies a PreferenceHolder over the boolean "pref_seen_my_glucose_tutorial" flag, read from the
 * KeyValueStore yielded by the injected provider.
 */
public final class GlucoseTutorialPreferenceProvider implements Provider {
     public final AppModule prefs;
     public final Provider<KeyValueStore> storeProvider;

     public GlucoseTutorialPreferenceProvider(AppModule prefs, Provider<KeyValueStore> storeProvider) {
          this.prefs = prefs;
          this.storeProvider = storeProvider;
     }

     @Override
     public Object get() {
          AppModule module = this.prefs;
          KeyValueStore store = this.storeProvider.get();
          // The module is only null-checked and is not otherwise used.
          Objects.requireNonNull(module);
          // Defaults to false, so the holder reads false until the flag is first written.
          BooleanPreference<Boolean> preference = store.booleanPreference("pref_seen_my_glucose_tutorial", Boolean.FALSE);
          return new PreferenceHolder<>(preference);
     }
}
