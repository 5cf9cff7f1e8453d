package unnamed;

import javax.inject.Provider;

/**
 * The serial number of the sensor that was active before the current one.
 */
public final class PasswordPreferenceFactory implements Provider<DependencyHolder<String>> {
    public final ServiceModule module;
    public final Provider<KeyValueStore> store;

    public PasswordPreferenceFactory(ServiceModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_previous_active_sensor", null));
    }
}
