/*
 * Each get builds a new PreferenceHolder around the float preference "pref_target_range_low", with
 * 70 as its default, and fetches the store from its provider again on every call.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The low end of the user's glucose target range (mg/dL).
 */
public final class LowLimitPreferenceFactory implements Provider<DependencyHolder<Float>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public LowLimitPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Float> get() {
        return new PreferenceHolder<>(store.get().floatPref("pref_target_range_low", 70f));
    }
}
