package unnamed;

public final class AlarmTutorialProvider implements Factory {

    public final AppModule module;
    public final Factory<KeyValueStore> preferenceProvider;

    public AlarmTutorialProvider(AppModule module, Factory<KeyValueStore> preferenceProvider) {
        this.module = module;
        this.preferenceProvider = preferenceProvider;
    }

    @Override
    public Object get() {
        KeyValueStore store = preferenceProvider.get();
        // Defaults to false, so the tutorial counts as not completed until true is stored.
        Preference preference = store.getBoolean("alarm_tutorial_completed_once", Boolean.FALSE);
        // Each get call returns a new wrapper.
        return new PreferenceWrapper<>(preference);
    }
}
