/*
 * Forwards three alarm notification actions to GlucoseAlarmService. For each one it reads the
 * notification type extra, builds a service intent with the same action and type, and passes it to
 * enqueueAlarm. The tapped action also opens HomeActivity with that type.
 */
package com.torvodor.app.core.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvodor.app.services.GlucoseAlarmService;
import com.torvodor.app.types.GlucoseNotificationType;
import com.torvodor.app.ui.HomeActivity;

import java.util.EnumMap;

/**
 * Broadcast receiver for {@link GlucoseAlarmService} related intents.
 */
public class AlarmActionReceiver extends BroadcastReceiver {

    /**
     * Actions other than the three handled in the switch fall through it and are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // A broadcast without an action has nothing to route, so it is dropped before the extra is
        // read.
        if (action == null) {
            return;
        }

        // Stays null when the extra is absent, and that null is passed on unchanged to the service
        // and activity intents.
        GlucoseNotificationType notificationType = null;

        if (intent.getSerializableExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE") != null) {
            notificationType = (GlucoseNotificationType) intent.getSerializableExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE");
        }

        switch (action) {
            case "com.jaldalin.app.us.action.ALARM_CLEARED": {
                EnumMap<GlucoseNotificationType, String> typeStrings = GlucoseAlarmService.notificationTags;
                // The explicit service intent repeats the incoming action, so the service receives
                // the same action string this receiver matched.
                Intent serviceIntent = new Intent(context, GlucoseAlarmService.class);
                serviceIntent.setAction("com.jaldalin.app.us.action.ALARM_CLEARED");
                serviceIntent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", notificationType);
                GlucoseAlarmService.enqueueAlarm(context, serviceIntent);
                break;
            }
            case "com.jaldalin.app.us.action.ALARM_TAPPED": {
                EnumMap<GlucoseNotificationType, String> typeStrings = GlucoseAlarmService.notificationTags;
                Intent serviceIntent = new Intent(context, GlucoseAlarmService.class);
                serviceIntent.setAction("com.jaldalin.app.us.action.ALARM_TAPPED");
                serviceIntent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", notificationType);
                GlucoseAlarmService.enqueueAlarm(context, serviceIntent);
                // Bring the home screen to front for the tapped alarm.
                Intent homeIntent = new Intent(context, HomeActivity.class);
                // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TASK
                // together with it replaces any existing task with a fresh HomeActivity.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeIntent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", notificationType);
                // Runs after the service intent is enqueued, so the alarm's state change is queued
                // before the screen opens.
                context.startActivity(homeIntent);
                break;
            }
            case "com.jaldalin.app.us.action.ALARM_DISMISSED": {
                EnumMap<GlucoseNotificationType, String> typeStrings = GlucoseAlarmService.notificationTags;
                Intent serviceIntent = new Intent(context, GlucoseAlarmService.class);
                serviceIntent.setAction("com.jaldalin.app.us.action.ALARM_DISMISSED");
                serviceIntent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", notificationType);
                GlucoseAlarmService.enqueueAlarm(context, serviceIntent);
                break;
            }
        }

    }
}
