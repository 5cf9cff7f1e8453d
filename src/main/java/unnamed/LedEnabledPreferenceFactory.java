/*
 * Supplies a holder over the boolean preference "pref_alarm_led_enabled", which reads as true
 * while the key has never been stored.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Whether alarms flash the notification light.
 */
public final class LedEnabledPreferenceFactory implements Provider<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public LedEnabledPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        // Each get wraps a new preference built by the store's booleanPref.
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_led_enabled", Boolean.TRUE));
    }
}
