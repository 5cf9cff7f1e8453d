/*
 * Provides the system AlarmManager, looked up through the module's app context each time get is
 * called.
 */
package unnamed;

import android.app.AlarmManager;
import javax.inject.Provider;

/**
 * The system's alarm manager.
 */
public final class AlarmManagerFactory implements Provider<AlarmManager> {
    public final AppModuleBase module;

    public AlarmManagerFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public AlarmManager get() {
        return module.appContext.getSystemService(AlarmManager.class);
    }
}
