package unnamed;

/**
 * Whether alarm notifications show the trend.
 */
public final class TrendEnabledPreferenceFactory implements Provider2<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public TrendEnabledPreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_trend_enabled", Boolean.TRUE));
    }
}
