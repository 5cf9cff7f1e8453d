package unnamed;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import com.torvodor.app.core.App;
import com.torvodor.app.types.GlucoseUnit;

/**
 * The glucose alarms.
 */
public final class GlucoseAlarmsManagerFactory implements Provider2<GlucoseAlarmsManager> {
    public final ServiceModule module;
    public final Provider2<App> app;
    public final Provider2<SensorDataSource> sensors;
    public final Provider2<SharedPreferences> preferences;
    public final Provider2<NotificationManager> notifications;
    public final Provider2<GlucoseUnit> unit;
    public final Provider2<NavigationHelper> database;

    public GlucoseAlarmsManagerFactory(ServiceModule module, Provider2<App> app, Provider2<SensorDataSource> sensors, Provider2<SharedPreferences> preferences, Provider2<NotificationManager> notifications, Provider2<GlucoseUnit> unit, Provider2<NavigationHelper> database) {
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
        return new GlucoseAlarmsManager(app.get(), sensors, preferences.get(), notifications.get(), unit, database.get());
    }
}
