/*
 * Supplies the stored time of the user's consent answer as a long preference holder.
 */
package unnamed;

import javax.inject.Provider;

/**
 * When the user answered the real-world-evidence consent (-1 when not).
 */
public final class EndTimePreferenceFactory implements Provider<DependencyHolder<Long>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public EndTimePreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Long> get() {
        // Each call wraps a new holder around the store's preference under key
        // "pref_rwe_consent_time". The default applies until a value is set.
        return new PreferenceHolder<>(store.get().longPref("pref_rwe_consent_time", KeyValueStore.DEFAULT_VALUE));
    }
}
