package unnamed;

/**
 * Whether alarms flash the notification light.
 */
public final class LedEnabledPreferenceFactory implements Provider2<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public LedEnabledPreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_led_enabled", Boolean.TRUE));
    }
}
