package unnamed;

import java.util.Objects;

public final class ConsentPreferenceProvider implements Factory {
     public final PreferencesModule prefs;
     public final Factory<KeyValueStore> storeProvider;

     public ConsentPreferenceProvider(PreferencesModule prefs, Factory<KeyValueStore> storeProvider) {
          this.prefs = prefs;
          this.storeProvider = storeProvider;
     }

     @Override
     public Object get() {
          PreferencesModule module = this.prefs;
          // The store provider runs before the module null check, so it is invoked even when the
          // module is null.
          KeyValueStore store = this.storeProvider.get();
          Objects.requireNonNull(module);
          // The key must match wherever else the consent preference is read or written.
          StoredPreference preference = store.preference("pref_novo_consent", KeyValueStore.DEFAULT_VALUE);
          return new PreferenceHolder<>(preference);
     }
}
