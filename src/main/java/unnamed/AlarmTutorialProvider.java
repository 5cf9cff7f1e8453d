package unnamed;

public final class AlarmTutorialProvider implements Provider2 {

    public final AppModule module;
    public final Provider2<KeyValueStore> preferenceProvider;

    public AlarmTutorialProvider(AppModule module, Provider2<KeyValueStore> preferenceProvider) {
        this.module = module;
        this.preferenceProvider = preferenceProvider;
    }

    @Override
    public Object get() {
        KeyValueStore store = preferenceProvider.get();
        // Defaults to false, so the tutorial counts as not completed until true is stored.
        BooleanPreference<Boolean> preference = store.getBoolean("alarm_tutorial_completed_once", Boolean.FALSE);
        // Each get call returns a new wrapper.
        return new PreferenceHolder<>(preference);
    }
}
