/*
 * Turns alarm notification actions into work for GlucoseAlarmService and never shows any UI of its
 * own. onCreate checks the intent's action and its integer notification type, turns the type into
 * a GlucoseNotificationType, then picks a branch by action. Each known branch enqueues an intent
 * through GlucoseAlarmService.enqueueAlarm. A tap also opens HomeActivity.
 */
package com.torvodor.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvodor.app.services.GlucoseAlarmService;
import com.torvodor.app.types.GlucoseNotificationType;

import unnamed.EnumUtils;
import unnamed.Logger;

public class AlarmTrampolineActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        String action = i.getAction();
        // With no action there is nothing to route. The return after finish is needed because
        // finish does not stop the rest of onCreate from running.
        if (action == null) {
            finish();
            return;
        }
        Logger.debug("Processing alarm action: " + action);

        // -1 is the default for a missing extra, so a missing type and a stored -1 both take the
        // error path.
        int type = i.getIntExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", -1);
        if (type == -1) {
            Logger.error("Bad NOTIFICATION_TYPE value");
            finish();
            return;
        }
        GlucoseNotificationType notificationType = EnumUtils.enumFromValue(type, GlucoseNotificationType.values());
        Logger.debug(new StringBuilder("Type of notification ").append(notificationType.name()).toString());

        switch (action) {
            case "com.jaldalin.app.us.action.ALARM_TAPPED":
                Intent serv = new Intent(this, GlucoseAlarmService.class);
                serv.setAction("com.jaldalin.app.us.action.ALARM_TAPPED");
                // The service receives the enum object itself as a Serializable extra, while
                // HomeActivity below receives getSerializedValue instead.
                serv.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", notificationType);
                GlucoseAlarmService.enqueueAlarm(this, serv);

                Intent open = new Intent(this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK clears any existing task, so HomeActivity becomes the
                // root of a fresh task.
                open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                open.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", notificationType.getSerializedValue());
                startActivity(open);
                break;

            case "com.jaldalin.app.us.action.ALARM_DISMISSED":
                Intent serv2 = new Intent(this, GlucoseAlarmService.class);
                serv2.setAction("com.jaldalin.app.us.action.ALARM_DISMISSED");
                serv2.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", notificationType);
                GlucoseAlarmService.enqueueAlarm(this, serv2);
                break;

            case "com.jaldalin.app.us.action.ALARM_CLEARED":
                Logger.debug("Creating user cleared intent");
                // This intent names this activity class as its component, yet it goes to the
                // service queue, flagged with IS_USER_CLEARED set to true.
                Intent serv3 = new Intent(this, AlarmTrampolineActivity.class);
                serv3.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", notificationType);
                serv3.putExtra("com.jaldalin.app.us.extras.IS_USER_CLEARED", true);
                serv3.setAction("com.jaldalin.app.us.action.ALARM_CLEARED");
                GlucoseAlarmService.enqueueAlarm(this, serv3);
                break;

            default:
                break;
        }
        // Reached for every action, unrecognised ones included, so the activity closes after
        // routing.
        finish();
    }
}
