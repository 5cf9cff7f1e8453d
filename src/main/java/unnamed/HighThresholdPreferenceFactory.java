package unnamed;

import javax.inject.Provider;

/**
 * The new privacy notice version the user has still to accept (-1 when none).
 */
public final class HighThresholdPreferenceFactory implements Provider<DependencyHolder<Integer>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public HighThresholdPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Integer> get() {
        return new PreferenceHolder<>(store.get().intPref("pref_pending_privacy_notice_version", KeyValueStore.NO_VALUE));
    }
}
