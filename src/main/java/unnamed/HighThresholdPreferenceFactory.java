package unnamed;

/**
 * The new privacy notice version the user has still to accept (-1 when none).
 */
public final class HighThresholdPreferenceFactory implements Provider2<DependencyHolder<Integer>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public HighThresholdPreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Integer> get() {
        return new PreferenceHolder<>(store.get().intPref("pref_pending_privacy_notice_version", KeyValueStore.NO_VALUE));
    }
}
