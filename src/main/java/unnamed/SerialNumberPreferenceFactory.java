package unnamed;

/**
 * The id of this installation of the app, the device's id until one is kept.
 */
public final class SerialNumberPreferenceFactory implements Provider2<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;
    public final Provider2<String> deviceId;

    public SerialNumberPreferenceFactory(AppModule module, Provider2<KeyValueStore> store, Provider2<String> deviceId) {
        this.module = module;
        this.store = store;
        this.deviceId = deviceId;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_installation_id", deviceId.get()));
    }
}
