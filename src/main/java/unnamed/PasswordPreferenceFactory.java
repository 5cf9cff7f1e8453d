package unnamed;

/**
 * The serial number of the sensor that was active before the current one.
 */
public final class PasswordPreferenceFactory implements Provider2<DependencyHolder<String>> {
    public final ServiceModule module;
    public final Provider2<KeyValueStore> store;

    public PasswordPreferenceFactory(ServiceModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_previous_active_sensor", null));
    }
}
