/*
 * Builds a new GlucoseAlarmsManager on each get call from the injected providers.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import com.torvodor.app.core.App;
import com.torvodor.app.types.GlucoseUnit;
import javax.inject.Provider;

/**
 * The glucose alarms.
 */
public final class GlucoseAlarmsManagerFactory implements Provider<GlucoseAlarmsManager> {
    public final ServiceModule module;
    public final Provider<App> app;
    public final Provider<SensorDataSource> sensors;
    public final Provider<SharedPreferences> preferences;
    public final Provider<NotificationManager> notifications;
    public final Provider<GlucoseUnit> unit;
    public final Provider<NavigationHelper> database;

    public GlucoseAlarmsManagerFactory(ServiceModule module, Provider<App> app, Provider<SensorDataSource> sensors, Provider<SharedPreferences> preferences, Provider<NotificationManager> notifications, Provider<GlucoseUnit> unit, Provider<NavigationHelper> database) {
        this.module = module;
        this.app = app;
        this.sensors = sensors;
        this.preferences = preferences;
        this.notifications = notifications;
        this.unit = unit;
        this.database = database;
    }

    @Override
    public GlucoseAlarmsManager get() {
        // App, preferences, notification manager and the database value are resolved now. Sensors
        // and unit go in as providers, so the manager obtains those itself whenever it calls get
        // on them.
        return new GlucoseAlarmsManager(app.get(), sensors, preferences.get(), notifications.get(), unit, database.get());
    }
}
