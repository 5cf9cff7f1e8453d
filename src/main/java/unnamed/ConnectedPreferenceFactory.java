/*
 * Provider that wraps the store's alarms-enabled boolean preference, which defaults to false, in a
 * preference holder.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Whether the glucose alarms are on.
 */
public final class ConnectedPreferenceFactory implements Provider<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public ConnectedPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        // Each call builds a new holder and takes the store from its provider again.
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarms_enabled", Boolean.FALSE));
    }
}
