/*
 * Supplies a PreferenceHolder wrapping the boolean stored under "pref_phone_nfc_vibration", with
 * Boolean.FALSE passed as the default.
 */
package unnamed;

import javax.inject.Provider;

public final class NfcVibrationPreferenceProvider implements Provider {


    public final AppModule appContext;

    public final Provider<KeyValueStore> preferencesProvider;


    public NfcVibrationPreferenceProvider(AppModule appModule, Provider<KeyValueStore> keyValueStoreProvider2) {
        this.appContext = appModule;
        this.preferencesProvider = keyValueStoreProvider2;
    }

    @Override
    public Object get() {
        // The store is fetched from its provider on each get() call, so every holder is built from
        // a fresh lookup.
        KeyValueStore keyValueStore = (KeyValueStore) this.preferencesProvider.get();
        return new PreferenceHolder<>(keyValueStore.getBoolean("pref_phone_nfc_vibration", Boolean.FALSE));
    }
}
