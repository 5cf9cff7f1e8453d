/*
 * Supplies a holder wrapping the boolean preference stored under the alarm-tutorial key, with
 * Boolean.FALSE passed as the default.
 */
package unnamed;

import javax.inject.Provider;

public final class AlarmTutorialProvider implements Provider {

    public final AppModule module;
    public final Provider<KeyValueStore> preferenceProvider;

    public AlarmTutorialProvider(AppModule module, Provider<KeyValueStore> preferenceProvider) {
        this.module = module;
        this.preferenceProvider = preferenceProvider;
    }

    @Override
    public Object get() {
        // The store is fetched from the provider on every get call; nothing is cached here.
        KeyValueStore store = preferenceProvider.get();
        BooleanPreference<Boolean> preference = store.getBoolean("alarm_tutorial_completed_once", Boolean.FALSE);
        return new PreferenceHolder<>(preference);
    }
}
