/*
 * Wraps the stored boolean under pref_alarm_trend_enabled in a new PreferenceHolder on each get.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Whether alarm notifications show the trend.
 */
public final class TrendEnabledPreferenceFactory implements Provider<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public TrendEnabledPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        // Defaults to TRUE, so the setting reads as on until it is first turned off.
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_trend_enabled", Boolean.TRUE));
    }
}
