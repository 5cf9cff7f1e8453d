package unnamed;

import android.content.SharedPreferences;

import com.torvodor.app.core.App;
import javax.inject.Provider;

/**
 * What the screens hold of the glucose alarms: the alarms manager with the sensors, the
 * preferences, the clock and the analytics it works with.
 */
public final class AlarmScheduler {
    public final App app;
    public final Provider<SensorDataSource> sensors;
    public final SharedPreferences preferences;
    public final GlucoseAlarmsManager alarms;
    public final AlarmSettings clock;
    public final Analytics analytics;

    public AlarmScheduler(App app, SharedPreferences preferences, GlucoseAlarmsManager alarms,
                          AlarmSettings clock, Analytics analytics, Provider<SensorDataSource> sensors) {
        this.app = app;
        this.sensors = sensors;
        this.preferences = preferences;
        this.alarms = alarms;
        this.clock = clock;
        this.analytics = analytics;
    }
}
