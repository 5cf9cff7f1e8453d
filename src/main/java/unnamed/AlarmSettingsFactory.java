/*
 * Provides a new AlarmSettings device clock on every get, so no two callers share an instance.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The device clock of the app.
 */
public final class AlarmSettingsFactory implements Provider<AlarmSettings> {
    public final AppModuleBase module;

    public AlarmSettingsFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public AlarmSettings get() {
        return new AlarmSettings();
    }
}
