package unnamed;

/**
 * The device clock of the app.
 */
public final class AlarmSettingsFactory implements Provider2<AlarmSettings> {
    public final AppModuleBase module;

    public AlarmSettingsFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public AlarmSettings get() {
        return new AlarmSettings();
    }
}
