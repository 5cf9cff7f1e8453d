package unnamed;

/**
 * Whether an unanswered alarm repeats.
 */
public final class CalibrationEnabledPreferenceFactory implements Provider2<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public CalibrationEnabledPreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_repeat_enabled", Boolean.TRUE));
    }
}
