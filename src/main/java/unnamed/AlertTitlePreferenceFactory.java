package unnamed;

/**
 * The user's last name.
 */
public final class AlertTitlePreferenceFactory implements Provider2<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public AlertTitlePreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_user_last_name", null));
    }
}
