package unnamed;

/**
 * The user's first name.
 */
public final class AlertTextPreferenceFactory implements Provider2<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public AlertTextPreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_user_first_name", null));
    }
}
