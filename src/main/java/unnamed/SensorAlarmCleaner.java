/*
 * Sends one CLEAR_ALARM intent per glucose notification type to the alarm service through its
 * enqueue method, so no type is skipped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.torvodor.app.services.GlucoseAlarmService;
import com.torvodor.app.types.GlucoseNotificationType;

/**
 * Takes every glucose alarm of the sensor off the screen (when the sensor ends).
 */
public final class SensorAlarmCleaner {
    private SensorAlarmCleaner() {
    }

    public static void clearSensorAlarms(Context context) {
        for (GlucoseNotificationType type : GlucoseNotificationType.values()) {
            // A new intent is built for each type because each one carries its own type extra.
            Intent intent = new Intent(context, GlucoseAlarmService.class);
            intent.setAction("com.jaldalin.app.us.action.CLEAR_ALARM");
            intent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type);
            GlucoseAlarmService.enqueueAlarm(context, intent);
        }
    }
}
