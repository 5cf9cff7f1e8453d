/*
 * Wraps the stored high target in a PreferenceHolder on each get call.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The high end of the user's glucose target range (mg/dL).
 */
public final class HighLimitPreferenceFactory implements Provider<DependencyHolder<Float>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public HighLimitPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Float> get() {
        // Read from pref_target_range_high; 180 mg/dL is the default passed with that key.
        return new PreferenceHolder<>(store.get().floatPref("pref_target_range_high", 180f));
    }
}
