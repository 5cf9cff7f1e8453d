/*
 * Wraps the boolean preference "pref_alarm_snooze_enabled" from the key-value store in a
 * PreferenceHolder. Its default is true, so snoozing counts as allowed until the value is stored
 * as false.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Whether alarms can be snoozed.
 */
public final class SnoozeEnabledPreferenceFactory implements Provider<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public SnoozeEnabledPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_snooze_enabled", Boolean.TRUE));
    }
}
