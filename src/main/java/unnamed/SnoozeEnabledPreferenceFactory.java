package unnamed;

/**
 * Whether alarms can be snoozed.
 */
public final class SnoozeEnabledPreferenceFactory implements Provider2<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public SnoozeEnabledPreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_snooze_enabled", Boolean.TRUE));
    }
}
