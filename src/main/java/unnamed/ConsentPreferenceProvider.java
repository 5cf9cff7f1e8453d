/*
 * Supplies a PreferenceHolder over the "pref_novo_consent" entry. The entry is taken from the
 * KeyValueStore that the injected provider yields, with KeyValueStore.DEFAULT_VALUE as its
 * default.
 */
package unnamed;

import java.util.Objects;
import javax.inject.Provider;

public final class ConsentPreferenceProvider implements Provider {
     public final AppModule prefs;
     public final Provider<KeyValueStore> storeProvider;

     public ConsentPreferenceProvider(AppModule prefs, Provider<KeyValueStore> storeProvider) {
          this.prefs = prefs;
          this.storeProvider = storeProvider;
     }

     @Override
     public Object get() {
          AppModule module = this.prefs;
          KeyValueStore store = this.storeProvider.get();
          // The module is only null-checked and is not otherwise used; a null module throws only
          // after the store is fetched.
          Objects.requireNonNull(module);
          StoredPreference preference = store.preference("pref_novo_consent", KeyValueStore.DEFAULT_VALUE);
          return new PreferenceHolder<>(preference);
     }
}
