/*
 * Wraps the store's boolean preference pref_alarm_repeat_enabled in a PreferenceHolder so it can
 * be injected.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Whether an unanswered alarm repeats.
 */
public final class CalibrationEnabledPreferenceFactory implements Provider<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public CalibrationEnabledPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        // Boolean.TRUE is the default, so repeating counts as on until the key has been written.
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_repeat_enabled", Boolean.TRUE));
    }
}
