package unnamed;

/**
 * Whether alarms sound through Do Not Disturb.
 */
public final class MutedPreferenceFactory implements Provider2<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public MutedPreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("pref_alarm_override_dnd", Boolean.TRUE));
    }
}
