/*
 * Wraps the boolean preference "pref_alarm_sound_enabled" from the key-value store in a
 * PreferenceHolder. Its default is true, so alarms count as sounding until the value is stored as
 * false.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Whether alarms play a sound.
 */
public final class SoundEnabledPreferenceFactory implements Provider<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public SoundEnabledPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_sound_enabled", Boolean.TRUE));
    }
}
