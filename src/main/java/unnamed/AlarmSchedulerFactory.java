package unnamed;

import android.content.SharedPreferences;
import com.torvodor.app.core.App;

/**
 * The glucose alarms as the screens hold them.
 */
public final class AlarmSchedulerFactory implements Provider2<AlarmScheduler> {
    public final ServiceModule module;
    public final Provider2<App> app;
    public final Provider2<SensorDataSource> sensors;
    public final Provider2<SharedPreferences> preferences;
    public final Provider2<GlucoseAlarmsManager> alarms;
    public final Provider2<AlarmSettings> clock;
    public final Provider2<Analytics> analytics;

    public AlarmSchedulerFactory(ServiceModule module, Provider2<App> app, Provider2<SensorDataSource> sensors, Provider2<SharedPreferences> preferences, Provider2<GlucoseAlarmsManager> alarms, Provider2<AlarmSettings> clock, Provider2<Analytics> analytics) {
        this.module = module;
        this.app = app;
        this.sensors = sensors;
        this.preferences = preferences;
        this.alarms = alarms;
        this.clock = clock;
        this.analytics = analytics;
    }

    @Override
    public AlarmScheduler get() {
        return new AlarmScheduler(app.get(), sensors, preferences.get(), alarms.get(), clock.get(), analytics.get());
    }
}
