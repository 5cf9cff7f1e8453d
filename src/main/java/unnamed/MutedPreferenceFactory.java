/*
 * Each get builds a new PreferenceHolder around the boolean preference "pref_alarm_override_dnd",
 * with true as its default, and fetches the store from its provider again on every call.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Whether alarms sound through Do Not Disturb.
 */
public final class MutedPreferenceFactory implements Provider<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public MutedPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_override_dnd", Boolean.TRUE));
    }
}
