package unnamed;

import javax.inject.Provider;

/**
 * The id of the active sensor still to be sent to the web service.
 */
public final class UsernamePreferenceFactory implements Provider<DependencyHolder<String>> {
    public final SdkModule module;
    public final Provider<KeyValueStore> store;

    public UsernamePreferenceFactory(SdkModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_active_sensor_to_upload", null));
    }
}
