/*
 * Builds, shows and cancels glucose and signal alarm notifications, and records the user's
 * responses to them. Callers queue intents with enqueueAlarm. onHandleIntent reads the
 * GlucoseNotificationType extra and the action, then posts a notification through
 * showNotification, cancels one, or records a dismissal, clear or tap in analytics and in the
 * alarm controller. Each posted notification carries pending intents that broadcast ALARM_TAPPED,
 * ALARM_CLEARED or ALARM_DISMISSED with the same type extra to AlarmActionReceiver. Notification
 * sounds and signal-loss flags come from static state held in GlucoseAlarmsManager.
 */
package com.torvodor.app.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.graphics.drawable.IconCompat;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmActionReceiver;
import com.torvodor.app.database.AlarmsStateEntity;
import com.torvodor.app.types.GlucoseNotificationType;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.util.SoundFileUtils;

import java.util.ArrayList;
import java.util.EnumMap;

import unnamed.AlarmController;
import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.AppComponent2;
import unnamed.ErrorReporter;
import unnamed.FixLowGlucoseFeature;
import unnamed.GlucoseAlarmsManager;
import unnamed.Logger;
import unnamed.NotificationChannels;
import unnamed.WorkIntentService;

public class GlucoseAlarmService extends WorkIntentService {

    /**
     * Tag for each notification type. Together with the fixed id 12, the tag identifies a
     * notification, so each type holds at most one notification at a time and a new one of that
     * type replaces the old. A type missing from the map would get a null tag from get.
     */
    public static final EnumMap<GlucoseNotificationType, String> notificationTags =
            new EnumMap<GlucoseNotificationType, String>(GlucoseNotificationType.class);

    static {
        notificationTags.put(GlucoseNotificationType.ALARMS_UNAVAILABLE, "AlarmsUnavailable");
        notificationTags.put(GlucoseNotificationType.SIGNAL_LOSS, "SignalLoss");
        notificationTags.put(GlucoseNotificationType.FIX_LOW_GLUCOSE, "FixLowGlucose");
        notificationTags.put(GlucoseNotificationType.LOW_GLUCOSE, "LowGlucose");
        notificationTags.put(GlucoseNotificationType.HIGH_GLUCOSE, "HighGlucose");
    }

    /**
     * Queues the caller's intent unchanged with id 1005. The intent needs an action and the type
     * extra, or onHandleIntent returns without doing anything.
     */
    public static void enqueueAlarm(Context context, Intent intent) {
        enqueueWork(context, GlucoseAlarmService.class, 1005, intent);
    }

    /**
     * showNotification sets this as the notification's delete intent, sent when the user clears
     * the notification. FLAG_UPDATE_CURRENT refreshes the extras of an existing matching pending
     * intent instead of creating a second one.
     */
    public static PendingIntent createClearedPendingIntent(Context context, GlucoseNotificationType type) {
        Intent intent = new Intent(context, AlarmActionReceiver.class);
        intent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type);
        intent.setAction("com.jaldalin.app.us.action.ALARM_CLEARED");
        // Extras do not make pending intents distinct. The request code is taken from the type,
        // so each type keeps its own cleared pending intent and type extra. Dismissed and tapped
        // intents differ only by action.
        return PendingIntent.getBroadcast(context,
                type.ordinal(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Backs the dismiss button that showNotification adds to every alarm type except
     * ALARMS_UNAVAILABLE. Its action string matches the ALARM_DISMISSED case in onHandleIntent.
     */
    public static PendingIntent createDismissedPendingIntent(Context context, GlucoseNotificationType type) {
        Intent intent = new Intent(context, AlarmActionReceiver.class);
        intent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type);
        intent.setAction("com.jaldalin.app.us.action.ALARM_DISMISSED");
        return PendingIntent.getBroadcast(context,
                type.ordinal(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * These public fields are filled from App.appComponent at the start of each onHandleIntent.
     * showNotification uses notificationManager, so it must only run after that step.
     */
    public NotificationManager notificationManager;
    public Analytics analytics;
    public GlucoseAlarmsManager alarmManager;

    @Override
    public void onHandleIntent(Intent intent) {
        // initialize dependencies.
        final AppComponent2 appComponent = (AppComponent2) App.appComponent;
        notificationManager = appComponent.notificationManagerProvider.get();
        analytics = appComponent.settingsProvider.get();
        alarmManager = appComponent.notifierProvider.get();

        try {
            // Intents without an action are dropped before the extra is read, so nothing is shown,
            // cancelled or logged.
            if (intent.getAction() == null) {
                return;
            }

            // The type travels as a serializable enum extra. It is null when the extra is absent,
            // and an object of another class when a sender put something else under this key.
            Object arg = intent.getSerializableExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE");
            GlucoseNotificationType type = null;
            try {
                type = (GlucoseNotificationType)arg;
            } catch (Exception e) {
                // Casting null never throws, so reaching here means arg is a non-null object of
                // another class and arg.toString() below has a value. The bad value is logged and
                // reported, then the intent is dropped.
                Logger.instance.info("Casting exception caught!");

                // record the unexpected extra value with the crash reporter
                String message = "10457: Found in the wild with value " + arg.toString();
                ErrorReporter.getInstance().log(message);
                ErrorReporter.getInstance().report(e);
                return;
            }

            // A missing extra leaves type null. Returning here keeps null out of the enum switches
            // and the notificationTags lookups below.
            if (type == null) {
                return;
            }

            // Each action has one branch. An unknown action matches no case and does nothing.
            switch (intent.getAction()) {

                case "com.jaldalin.app.us.action.ALARM_TRIGGERED":
                    showNotification(type);
                    break;

                // Uses the same tag and id 12 as notify in showNotification, so only this type's
                // notification is removed and the others stay.
                case "com.jaldalin.app.us.action.CLEAR_ALARM":
                    notificationManager.cancel(notificationTags.get(type), 12);
                    break;

                // The three user responses share the analytics step, then split by action in the
                // inner switch.
                case "com.jaldalin.app.us.action.ALARM_DISMISSED":
                case "com.jaldalin.app.us.action.ALARM_CLEARED":
                case "com.jaldalin.app.us.action.ALARM_TAPPED":

                    // Each response to a glucose or signal alarm sends the same dismissed event
                    // for its type, whether the notification was dismissed, cleared or tapped.
                    // ALARMS_UNAVAILABLE has no case and sends nothing.
                    switch (type) {
                        case HIGH_GLUCOSE:
                            ((AnalyticsEvent)analytics.createEvent("dismissedHighGlucoseAlarmNotification")).send();
                            break;
                        case LOW_GLUCOSE:
                            ((AnalyticsEvent)analytics.createEvent("dismissedLowGlucoseAlarmNotification")).send();
                            break;
                        case FIX_LOW_GLUCOSE:
                            ((AnalyticsEvent)analytics.createEvent("dismissedFixLowGlucoseAlarmNotification")).send();
                            break;
                        case SIGNAL_LOSS:
                            ((AnalyticsEvent)analytics.createEvent("dismissedSignalLossAlarmNotification")).send();
                            break;
                    }

                    switch (intent.getAction()) {

                        // A dismissal first refreshes the controller with syncState, then writes
                        // the signal-loss flags and the dismissal time.
                        case "com.jaldalin.app.us.action.ALARM_DISMISSED":
                            AlarmController alarmController = alarmManager.alarmController;
                            alarmManager.getCurrentTimeMillis();
                            alarmController.syncState();
                            // Only signal loss marks the shared static alarmsStateEntity:
                            // dismissed by the user, episode still ongoing, and not cleared.
                            if (type.equals(GlucoseNotificationType.SIGNAL_LOSS)) {
                                AlarmsStateEntity alarmsState = GlucoseAlarmsManager.alarmsStateEntity;
                                alarmsState.isSignalLossAlarmUserDismissed = true;
                                alarmsState.isSignalLossEpisodeOngoing = true;
                                alarmsState.isSignalLossAlarmCleared = false;
                            }
                            // One clock reading feeds both setters, so the per-type dismissal time
                            // and the last dismiss time are equal. For example, a reading of 1,000
                            // ms stores 1,000 in both.
                            long dismissedAt = alarmManager.getCurrentTimeMillis();
                            alarmManager.alarmController.setDismissed(type, dismissedAt);
                            alarmManager.alarmController.setLastDismissTime(dismissedAt);
                            break;

                        // Clearing and tapping make the same controller call with the current time
                        // and true. Only the dismiss path touches the dismissal times and the
                        // signal-loss flags.
                        case "com.jaldalin.app.us.action.ALARM_CLEARED":
                            alarmManager.alarmController.updateAlarmState(type, alarmManager.getCurrentTimeMillis(), true);
                            break;

                        case "com.jaldalin.app.us.action.ALARM_TAPPED":
                            alarmManager.alarmController.updateAlarmState(type, alarmManager.getCurrentTimeMillis(), true);
                            break;
                    }

            }
        } catch (Exception e) {
            // Any exception during handling, including from the controller or the notification
            // manager, is reported here and not rethrown from onHandleIntent.
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Sets what every notification from this service shares: the default small icon, priority,
     * content intent, repeated alerting and the vibration pattern from NotificationChannels.
     * showNotification then adds the type-specific title, sound and delete intent, and overrides
     * some of these defaults.
     */
    public final NotificationCompat.Builder newNotificationBuilder(Context context, String channelId, GlucoseNotificationType type) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.stat_notify_alarm);
        builder.setPriority(4);

        Intent intent;
        PendingIntent contentIntent;
        // The alarms-unavailable notification opens AlarmTutorialActivity with the type extra
        // instead of reporting a tap. Request code 0 is fixed because only this type takes this
        // path.
        if (type == GlucoseNotificationType.ALARMS_UNAVAILABLE) {
            intent = new Intent(context, AlarmTutorialActivity.class);
            TaskStackBuilder taskStack = TaskStackBuilder.create(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type);
            taskStack.addNextIntent(intent);
            // opens the tutorial on a fresh task
            contentIntent = taskStack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Every other type reports a tap as an ALARM_TAPPED broadcast, keyed by the type's
            // ordinal like its cleared and dismissed intents.
            intent = new Intent(context, AlarmActionReceiver.class);
            intent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type);
            intent.setAction("com.jaldalin.app.us.action.ALARM_TAPPED");
            contentIntent = PendingIntent.getBroadcast(context,
                    type.ordinal(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);
        // False lets a re-posted notification with the same tag sound and vibrate again.
        // showNotification sets this to true only for ALARMS_UNAVAILABLE.
        builder.setOnlyAlertOnce(false);
        builder.setVibrate(NotificationChannels.vibrationPattern);
        return builder;
    }

    /**
     * Picks the channel id passed to the builder by type. FIX_LOW_GLUCOSE uses its own channel
     * only when FixLowGlucoseFeature is enabled, and otherwise uses the low-glucose channel. Any
     * type without a case gets the scheduled reminders channel.
     */
    public final NotificationCompat.Builder createNotificationBuilder(Context context, GlucoseNotificationType type) {
        switch (type) {
            case HIGH_GLUCOSE:
                return newNotificationBuilder(context, "highGlucoseAlarmChannelId", type);
            case LOW_GLUCOSE:
                return newNotificationBuilder(context, "lowGlucoseAlarmChannelId", type);
            case FIX_LOW_GLUCOSE:
                if (FixLowGlucoseFeature.isEnabled(this)) {
                    return newNotificationBuilder(context, "fixedLowGlucoseAlarmChannelId", type);
                } else {
                    return newNotificationBuilder(context, "lowGlucoseAlarmChannelId", type);
                }
            case SIGNAL_LOSS:
                return newNotificationBuilder(context, "signalLossAlarmChannelId", type);
            case ALARMS_UNAVAILABLE:
                return newNotificationBuilder(context, "errorsChannelId", type);
            default:
                return newNotificationBuilder(context, "scheduledRemindersChannelId", type);
        }
    }

    /**
     * Builds the notification for one type and posts it under that type's tag. Each alarm type
     * gets a dismiss button, a delete intent, a sound chosen from the user's tone setting and the
     * alarms channel. ALARMS_UNAVAILABLE gets no button, uses the errors sound and channel, and
     * alerts only once.
     */
    public final void showNotification(GlucoseNotificationType type) {
        Notification notification = null;
        switch (type) {
            case FIX_LOW_GLUCOSE:
                PendingIntent fixedDeletedPendingIntent = createClearedPendingIntent(this, GlucoseNotificationType.FIX_LOW_GLUCOSE);
                PendingIntent fixedPendingIntent = createDismissedPendingIntent(this, GlucoseNotificationType.FIX_LOW_GLUCOSE);
                NotificationCompat.Action fixedDismissAction = new NotificationCompat.Action.Builder(
                        IconCompat.createWithResource(null, "", R.drawable.ic_close), getString(R.string.dismiss_3d), fixedPendingIntent).build();
                Uri alarmsSound;
                // A tone setting of 0 selects the sound bundled with the package, and any other
                // value falls back to the system default alarm sound. The fixed-low alarm reads
                // the same lowAlarmTone setting as the plain low alarm.
                if (GlucoseAlarmsManager.systemState.lowAlarmTone == 0) {
                    alarmsSound = SoundFileUtils.getFixedLowSoundUri(getPackageName());
                } else {
                    alarmsSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }

                NotificationCompat.Builder fixedBuilder = createNotificationBuilder(this, type);
                // The delete intent sends an ALARM_CLEARED broadcast when the user clears the
                // notification. The added button sends ALARM_DISMISSED instead.
                fixedBuilder.setDeleteIntent(fixedDeletedPendingIntent);
                fixedBuilder.setContentTitle(getString(R.string.alarm_serious_low_glucose));
                fixedBuilder.setTicker(getString(R.string.alarm_serious_low_glucose) + "  \u26a0\ufe0f");
                fixedBuilder.setContentText(getString(R.string.dismiss_alarm));
                fixedBuilder.setAutoCancel(true);
                fixedBuilder.setPriority(4);
                fixedBuilder.setSound(alarmsSound);
                fixedBuilder.addAction(fixedDismissAction);
                // Replaces the channel picked in createNotificationBuilder with alarmsChannelId.
                // The group keeps a per-type name, so each alarm type forms its own group.
                fixedBuilder.setChannelId("alarmsChannelId");
                fixedBuilder.setGroup("fixedLowGlucoseAlarmChannelId");
                notification = fixedBuilder.build();
                break;
            case HIGH_GLUCOSE:
                Uri highAlarmsSound;
                // Same rule as the low alarms, but a non-zero setting falls back to the default
                // notification sound rather than the alarm sound.
                if (GlucoseAlarmsManager.systemState.highAlarmTone == 0) {
                    highAlarmsSound = SoundFileUtils.getHighGlucoseSoundUri(getPackageName());
                } else {
                    highAlarmsSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                PendingIntent highDeletedPendingIntent = createClearedPendingIntent(this, GlucoseNotificationType.HIGH_GLUCOSE);
                PendingIntent highPendingIntent = createDismissedPendingIntent(this, GlucoseNotificationType.HIGH_GLUCOSE);
                NotificationCompat.Action highDismissAction = new NotificationCompat.Action.Builder(
                        IconCompat.createWithResource(null, "", R.drawable.ic_close), getString(R.string.dismiss_3d), highPendingIntent).build();
                NotificationCompat.Builder highBuilder = createNotificationBuilder(this, type);
                highBuilder.setDeleteIntent(highDeletedPendingIntent);
                highBuilder.setContentTitle(getString(R.string.alarm_high_glucose));
                highBuilder.setTicker(getString(R.string.alarm_high_glucose) + "  \u26a0\ufe0f");
                highBuilder.setContentText(getString(R.string.dismiss_alarm));
                highBuilder.setAutoCancel(true);
                highBuilder.setPriority(4);
                highBuilder.setSound(highAlarmsSound);
                highBuilder.addAction(highDismissAction);
                highBuilder.setChannelId("alarmsChannelId");
                highBuilder.setGroup("highGlucoseAlarmChannelId");
                notification = highBuilder.build();
                break;
            case LOW_GLUCOSE:
                Uri lowAlarmsSound;
                // A lowAlarmTone of 0 picks the bundled low glucose sound; other values use the
                // default notification sound.
                if (GlucoseAlarmsManager.systemState.lowAlarmTone == 0) {
                    lowAlarmsSound = SoundFileUtils.getLowGlucoseSoundUri(getPackageName());
                } else {
                    lowAlarmsSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                PendingIntent lowDeletedPendingIntent = createClearedPendingIntent(this, GlucoseNotificationType.LOW_GLUCOSE);
                PendingIntent lowPendingIntent = createDismissedPendingIntent(this, GlucoseNotificationType.LOW_GLUCOSE);
                NotificationCompat.Action lowDismissAction = new NotificationCompat.Action.Builder(
                        IconCompat.createWithResource(null, "", R.drawable.ic_close), getString(R.string.dismiss_3d), lowPendingIntent).build();
                NotificationCompat.Builder lowBuilder = createNotificationBuilder(this, type);
                lowBuilder.setDeleteIntent(lowDeletedPendingIntent);
                lowBuilder.setContentTitle(getString(R.string.alarm_low_glucose));
                lowBuilder.setTicker(getString(R.string.alarm_low_glucose) + "  \u26a0\ufe0f");
                lowBuilder.setContentText(getString(R.string.dismiss_alarm));
                lowBuilder.setAutoCancel(true);
                lowBuilder.setPriority(4);
                lowBuilder.setSound(lowAlarmsSound);
                lowBuilder.addAction(lowDismissAction);
                lowBuilder.setChannelId("alarmsChannelId");
                lowBuilder.setGroup("lowGlucoseAlarmChannelId");
                notification = lowBuilder.build();
                break;
            case SIGNAL_LOSS:
                PendingIntent signalLossDeletedPendingIntent = createClearedPendingIntent(this, GlucoseNotificationType.SIGNAL_LOSS);
                PendingIntent signalLossPendingIntent = createDismissedPendingIntent(this, GlucoseNotificationType.SIGNAL_LOSS);
                NotificationCompat.Action signalLossDismissAction = new NotificationCompat.Action.Builder(
                        IconCompat.createWithResource(null, "", R.drawable.ic_close), getString(R.string.dismiss_3d), signalLossPendingIntent).build();
                Uri signalLossAlarmsSound;
                // Signal loss reads its own tone setting, signalLossAlarmTone, rather than one of
                // the glucose settings.
                if (GlucoseAlarmsManager.systemState.signalLossAlarmTone == 0) {
                    signalLossAlarmsSound = SoundFileUtils.getSignalLossSoundUri(getPackageName());
                } else {
                    signalLossAlarmsSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                NotificationCompat.Builder signalLossBuilder = createNotificationBuilder(this, type);
                signalLossBuilder.setDeleteIntent(signalLossDeletedPendingIntent);
                signalLossBuilder.setContentTitle(getString(R.string.alarm_signal_loss));
                signalLossBuilder.setTicker(getString(R.string.alarm_signal_loss) + "  \u26a0\ufe0f");
                signalLossBuilder.setContentText(getString(R.string.signal_loss_msg));
                signalLossBuilder.setAutoCancel(true);
                signalLossBuilder.setPriority(4);
                signalLossBuilder.addAction(signalLossDismissAction);
                signalLossBuilder.setSound(signalLossAlarmsSound);
                signalLossBuilder.setChannelId("alarmsChannelId");
                signalLossBuilder.setGroup("signalLossAlarmChannelId");
                // Replaces the stat_notify_alarm icon set in newNotificationBuilder with a
                // resource given by its raw id.
                signalLossBuilder.setSmallIcon(2131231037);
                notification = signalLossBuilder.build();
                break;
            // Always uses the bundled errors sound, with no tone setting, and has only a delete
            // intent. Tapping opens the tutorial set up in newNotificationBuilder.
            case ALARMS_UNAVAILABLE:
                Uri errorSound = SoundFileUtils.getErrorsSoundUri(getPackageName());
                PendingIntent errorDeletedPendingIntent = createClearedPendingIntent(this, GlucoseNotificationType.ALARMS_UNAVAILABLE);
                NotificationCompat.Builder errorBuilder = createNotificationBuilder(this, type);
                errorBuilder.setDeleteIntent(errorDeletedPendingIntent);
                errorBuilder.setContentTitle(getString(R.string.alarms_unavailable_title));
                errorBuilder.setTicker(getString(R.string.alarms_unavailable_title) + "  \u26a0\ufe0f");
                errorBuilder.setContentText(getString(R.string.alarms_unavailable_msg7));
                errorBuilder.setAutoCancel(true);
                errorBuilder.setPriority(4);
                errorBuilder.setSound(errorSound);
                errorBuilder.setSmallIcon(R.drawable.ic_action_read_active);
                errorBuilder.setChannelId("errorsChannelId");
                // Overrides the builder default of false, so re-posting this notification while it
                // is shown does not alert again.
                errorBuilder.setOnlyAlertOnce(true);
                notification = errorBuilder.build();
                break;
        }

        // All types share id 12 and are told apart by their tag. Posting again with a tag that is
        // already shown replaces that notification.
        notificationManager.notify(notificationTags.get(type), 12, notification);
    }

}
