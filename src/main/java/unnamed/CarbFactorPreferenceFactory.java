package unnamed;

import javax.inject.Provider;

/**
 * The grams of carbohydrate in one serving, as the web service's registration gives it until the user sets one.
 */
public final class CarbFactorPreferenceFactory implements Provider<DependencyHolder<Float>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;
    public final Provider<DeviceRegistration> registration;

    public CarbFactorPreferenceFactory(AppModule module, Provider<KeyValueStore> store, Provider<DeviceRegistration> registration) {
        this.module = module;
        this.store = store;
        this.registration = registration;
    }

    @Override
    public DependencyHolder<Float> get() {
        Float registered = registration.get().carbFactor;
        return new PreferenceHolder<>(store.get().floatPref("pref_carb_serving_grams", registered != null ? registered : 15f));
    }
}
