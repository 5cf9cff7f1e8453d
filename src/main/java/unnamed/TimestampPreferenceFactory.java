/*
 * Wraps the stored long under pref_last_agreement_check_time in a new PreferenceHolder on each
 * get, using the store that the provider gives at that moment.
 */
package unnamed;

import javax.inject.Provider;

/**
 * When the app last asked the web service for new agreements.
 */
public final class TimestampPreferenceFactory implements Provider<DependencyHolder<Long>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public TimestampPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Long> get() {
        // Reads as 0 until the key is first written.
        return new PreferenceHolder<>(store.get().longPref("pref_last_agreement_check_time", 0L));
    }
}
