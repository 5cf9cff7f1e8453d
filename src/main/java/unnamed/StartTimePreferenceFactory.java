/*
 * Each get takes a store from the provider and wraps its long preference under the consent-time
 * key, with the store's default, in a new PreferenceHolder.
 */
package unnamed;

import javax.inject.Provider;

/**
 * When the user answered the HIPAA authorization (-1 when not).
 */
public final class StartTimePreferenceFactory implements Provider<DependencyHolder<Long>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public StartTimePreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Long> get() {
        // Callers get a separate holder on every call, not one shared instance.
        return new PreferenceHolder<>(store.get().longPref("pref_hipaa_consent_time", KeyValueStore.DEFAULT_VALUE));
    }
}
