package unnamed;

import javax.inject.Provider;

/**
 * The id of this installation of the app, the device's id until one is kept.
 */
public final class SerialNumberPreferenceFactory implements Provider<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;
    public final Provider<String> deviceId;

    public SerialNumberPreferenceFactory(AppModule module, Provider<KeyValueStore> store, Provider<String> deviceId) {
        this.module = module;
        this.store = store;
        this.deviceId = deviceId;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_installation_id", deviceId.get()));
    }
}
