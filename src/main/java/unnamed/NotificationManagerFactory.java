/*
 * Asks the module's application context for the platform NotificationManager by class on each
 * get(). Android returns null where that service is absent.
 */
package unnamed;

import android.app.NotificationManager;
import javax.inject.Provider;

/**
 * The system's notification manager.
 */
public final class NotificationManagerFactory implements Provider<NotificationManager> {
    public final AppModuleBase module;

    public NotificationManagerFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public NotificationManager get() {
        return module.appContext.getSystemService(NotificationManager.class);
    }
}
