/*
 * Decides which sensor-status notification to show for the current sensor and when to check again.
 * Each intent runs onHandleIntent, which loads its collaborators from the app component and
 * records a dismissal or a new activation. It then classifies the sensor as expired, warming up or
 * ready, and splits the ready state into tiers by time left before expiry. A tier may post one
 * tagged notification through the builder methods and cancels the ones it supersedes. Every state
 * except expired calls scheduleAlarm, so a broadcast to SensorStatusReceiver triggers the next
 * check. The last dismissed type is shared state that stops the same notice from being reposted.
 */
package com.torvodor.app.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.receivers.SensorStatusReceiver;
import com.torvodor.app.types.SensorNotificationType;
import com.torvodor.app.types.SensorState;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.DataMigrationActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;

import unnamed.AlarmSettings;
import unnamed.ColorUtils;
import unnamed.AppComponent2;
import unnamed.DependencyHolder;
import unnamed.TimeFormatter;
import unnamed.Logger;
import unnamed.WorkIntentService;
import unnamed.SensorDataSource;

import unnamed.ErrorReporter;
import unnamed.Sensor;
import unnamed.StringConcat;
import javax.inject.Provider;

public class SensorAlarmService extends WorkIntentService {
    /**
     * Every notify and cancel call here uses id 0 with a distinct tag string, so the tag alone
     * tells the notifications apart.
     */
    public static final int NOTIFICATION_ID = 0x0;

    /**
     * Set on each onHandleIntent call; these fields stay null until the first intent is handled.
     */
    public AlarmSettings alarmSettings;
    public Provider<SensorDataSource> userProvider;
    public NotificationManager notificationManager;
    public AlarmManager alarmManager;
    /**
     * Holds the type the user last swiped away. Tiers compare against it before posting, and it is
     * reset to NONE on activation and during warmup.
     */
    public DependencyHolder<SensorNotificationType> lastDismissedNotification;
    public Provider<Boolean> alarmsEnabled;

    public static void enqueueWork(final Context context, final Intent intent) {
        // Uses the fixed job id 1001 for every enqueue of this service.
        enqueueWork(context, SensorAlarmService.class, 1001, intent);
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        // Dependencies are fetched before the try block, so a failure here is not passed to
        // ErrorReporter.
        final AppComponent2 mComponent = (AppComponent2) App.appComponent;

        this.alarmSettings = mComponent.contextProvider.get();
        this.notificationManager = mComponent.notificationManagerProvider.get();
        this.alarmManager = mComponent.alarmManagerProvider.get();
        this.userProvider = mComponent.userProvider;
        this.lastDismissedNotification = mComponent.getLastDismissedNotification();
        this.alarmsEnabled = mComponent.allAlarmsEnabledProvider;

        try {
            Logger.channel.info("Got intent %s", new Object[]{ intent.getAction() + " [last = " + (this.lastDismissedNotification.get()) + "]" });
            boolean allAlarmsEnabled = this.alarmsEnabled.get();
            // Stops with no change to notifications or alarms when alarms are disabled or a
            // migration is pending, so no new alarm is scheduled either.
            if (!allAlarmsEnabled || DataMigrationActivity.hasPendingMigration(this)) return;

            final Sensor<DateTime> sensor = this.userProvider.get().getCurrentSensor();
            if (sensor == null) return;

            DateTime now = ColorUtils.now(this.alarmSettings);
            DateTime expiry = new DateTime(sensor.getExpirationTime().getTime());
            // A sensor counts as expired either by time or when SensorState reports its date as
            // overridden, even if expiry is still in the future.
            boolean isExpired = now.isAfter(expiry) || SensorState.isDateOverridden(sensor);
            DateTime ready = new DateTime(sensor.getWarmupEndTime().getTime());
            DateTime warmup = new DateTime(sensor.startDate.getTime());
            boolean isReady = now.isAfter(ready);
            Logger.channel.info("Sensor expired = " + isExpired + ", ready = " + isReady);
            SensorNotificationType noNotification = SensorNotificationType.NONE;
            if(android.content.Intent.ACTION_DELETE.equals(intent.getAction())) {
                // Reads the dismissed type as an ordinal from the int extra, falling back to
                // ordinal 0 when the extra is missing.
                SensorNotificationType dismissedType = ColorUtils.enumFromOrdinal(intent.getIntExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", 0), SensorNotificationType.values());
                Logger.channel.debug("Notification dismissed for %s", new Object[]{dismissedType.name()});
                this.lastDismissedNotification.set(dismissedType);
            } else if("com.jaldalin.app.us.action.SENSOR_ACTIVATED".equals(intent.getAction())) {
                Logger.channel.debug("New sensor activated, resetting notifications");
                // A new sensor clears the dismissal record and all six tagged notifications, so
                // the new sensor's notices can be posted afresh.
                this.lastDismissedNotification.set(noNotification);
                this.notificationManager.cancel("SensorWarmup", 0);
                this.notificationManager.cancel("SensorActive", 0);
                this.notificationManager.cancel("SensorExpired", 0);
                this.notificationManager.cancel("SensorExpiring60Minutes", 0);
                this.notificationManager.cancel("SensorExpiring1Day", 0);
                this.notificationManager.cancel("SensorExpiring3Day", 0);
            }

            // Only one state branch runs per intent, and its result depends on the dismissal
            // updates made just above.
            if(isExpired) {
                this.notificationManager.cancel("SensorWarmup", 0);
                this.notificationManager.cancel("SensorActive", 0);
                this.notificationManager.cancel("SensorExpiring60Minutes", 0);
                this.notificationManager.cancel("SensorExpiring1Day", 0);
                this.notificationManager.cancel("SensorExpiring3Day", 0);
                // No alarm is scheduled in this branch, so the chain of self-rescheduling checks
                // ends once the sensor is expired.
                if(this.lastDismissedNotification.get() != SensorNotificationType.EXPIRED) {
                    Logger.channel.debug("Posting expired notification for %s", new Object[]{expiry});
                    NotificationCompat.Builder builder = createNotificationBuilder(this, SensorNotificationType.EXPIRED);
                    builder.setContentTitle(this.getString(R.string.sensorExpired));
                    builder.setTicker(this.getString(R.string.sensorExpired));
                    builder.setContentText(this.getString(R.string.sensorExpiredContent));
                    builder.setPriority(-1);
                    builder.setAutoCancel(true);
                    this.notificationManager.notify("SensorExpired", 0, builder.build());
                }
            } else if(isReady) {
                this.notificationManager.cancel("SensorWarmup", 0);
                // The Joda between methods truncate to whole units. The tiers below add 1 for
                // display and reschedule at the truncation boundary.
                int days = Days.daysBetween(now, expiry).getDays();
                int hours = Hours.hoursBetween(now, expiry).getHours();
                int minutes = Minutes.minutesBetween(now, expiry).getMinutes();
                long millisUntilExpiry = expiry.getMillis() - now.getMillis();
                // Example: with 45 min 30 s left, minutes is 45 and the notice says 46 minutes.
                // The alarm is set for expiry minus 45 minutes, 30 s from now, so the count
                // refreshes each minute. This tier has no dismissal check.
                if(millisUntilExpiry <= TimeUnit.MINUTES.toMillis(60L)) {
                    Logger.channel.debug("Posting sensor ending notification expires in %d minutes for %s", new Object[]{minutes, expiry});
                    this.notificationManager.cancel("SensorExpiring1Day", 0);
                    this.notificationManager.cancel("SensorExpiring3Day", 0);
                    // At 59 min 30 s left, minutes + 1 is 60, which
                    // createExpiresInMinutesNotification shows as one hour.
                    this.notificationManager.notify("SensorExpiring60Minutes", 0, this.createExpiresInMinutesNotification(minutes + 1));
                    this.scheduleAlarm(expiry.minusMinutes(minutes));
                } else if(millisUntilExpiry <= TimeUnit.HOURS.toMillis(24L)) {
                    Logger.channel.debug("Processing %s", new Object[]{SensorNotificationType.EXPIRES_1DAY});
                    if(this.lastDismissedNotification.get() != SensorNotificationType.EXPIRES_1DAY) {
                        Logger.channel.debug("Posting sensor ending notification expires in %d hours for %s", new Object[]{days, ready});
                        this.notificationManager.cancel("SensorExpiring60Minutes", 0);
                        this.notificationManager.cancel("SensorExpiring3Day", 0);
                        this.notificationManager.notify("SensorExpiring1Day", 0, this.createExpiresInHoursNotification(hours + 1));
                    }

                    // Example: with 5 h 20 min left, hours is 5, the notice says 6 hours, and the
                    // alarm fires 20 minutes from now when the hour count drops. The alarm is set
                    // even if the notice was dismissed.
                    this.scheduleAlarm(expiry.minusHours(hours));
                } else if(millisUntilExpiry <= TimeUnit.DAYS.toMillis(3L)) {
                    Logger.channel.debug("Processing %s", new Object[]{SensorNotificationType.EXPIRES_3DAYS});
                    if(this.lastDismissedNotification.get() != SensorNotificationType.EXPIRES_3DAYS) {
                        Logger.channel.debug("Posting sensor ending notification expires in %d days for %s", new Object[]{days, ready});
                        this.notificationManager.cancel("SensorExpiring60Minutes", 0);
                        this.notificationManager.cancel("SensorExpiring1Day", 0);
                        this.notificationManager.notify("SensorExpiring3Day", 0, this.createExpiresInDaysNotification(days + 1));
                    }

                    // Example: with 2 days 5 h left, days is 2, the notice says 3 days, and the
                    // next check runs 5 h from now.
                    this.scheduleAlarm(expiry.minusDays(days));
                } else {
                    Logger.channel.debug("No sensors nearing expiration");
                    // Positive once now is past ready. A check that runs 5 or more minutes after
                    // warmup ended posts nothing here.
                    int minutesSinceReady = Minutes.minutesBetween(ready, now).getMinutes();
                    // Only announce readiness shortly after the warmup has ended
                    if(this.lastDismissedNotification.get() != SensorNotificationType.READY && minutesSinceReady < 5) {
                        Logger.channel.debug("Posting ready notification expires in %d days for %s", new Object[]{days, ready});
                        NotificationCompat.Builder builder = createNotificationBuilder(this, SensorNotificationType.READY);
                        builder.setContentTitle(this.getString(R.string.sensorReady));
                        builder.setTicker(this.getString(R.string.sensorReady));
                        builder.setContentText(this.getString(R.string.sensorReadyContent));
                        builder.setPriority(-1);
                        builder.setAutoCancel(true);
                        this.notificationManager.notify("SensorActive", 0, builder.build());
                    }

                    // With more than 3 days left, say 10 days 3 h, days is 10 and the next check
                    // is 3 h away at the day boundary. Later checks step down a day at a time
                    // until the 3-day tier applies.
                    this.scheduleAlarm(expiry.minusDays(days));
                }
            } else {
                // Clearing the dismissal during warmup lets the ready notice post after warmup
                // even if an earlier notice was dismissed.
                this.lastDismissedNotification.set(SensorNotificationType.NONE);
                int minutes = Minutes.minutesBetween(now, ready).getMinutes();
                Logger.channel.debug("Posting warming up notification ready in %d minutes for %s", new Object[]{minutes, warmup});
                // Same truncation as above: with 12 min 40 s until ready, the notice shows 13
                // minutes and the next check runs 40 s from now at the minute boundary.
                this.notificationManager.notify("SensorWarmup", 0, this.createWarmupNotification(minutes + 1, ready.toDate()));
                this.scheduleAlarm(ready.minusMinutes(minutes));
            }
        } catch (Exception e) {
            // Any exception during handling is reported and swallowed, so a failure before
            // scheduleAlarm leaves no new alarm from this run.
            ErrorReporter.getInstance().report(e);
        }

    }

    /**
     * Shared base for every notification posted here; callers add the title, text, priority and
     * dismissal behaviour.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context, SensorNotificationType type) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sensorStatusChannelId");
        builder.setSmallIcon(2131231034);
        Intent homeIntent = HomeActivity.newIntent(context);
        homeIntent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type);
        // Each type has its own PendingIntent (request code per type), so
        // FLAG_UPDATE_CURRENT only replaces the extras of the same type.
        builder.setContentIntent(PendingIntent.getActivity(context, 1001 + type.ordinal(), homeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Reposting under the same tag updates the shown notice without alerting again, which
        // matters for the per-minute and per-hour refreshes.
        builder.setOnlyAlertOnce(true);
        // Dismissing the notification reports its type back to the status receiver
        Intent deleteIntent = new Intent(context, SensorStatusReceiver.class);
        deleteIntent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type.getSerializedValue());
        deleteIntent.setAction("android.intent.action.DELETE");
        // The same applies to the delete broadcast: one PendingIntent per type, holding that
        // notice's own type.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 1001 + type.ordinal(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(deletePendingIntent);
        return builder;
    }

    public final Notification createExpiresInDaysNotification(int days) {
        // The days value serves both as the plural selector and as the format argument.
        String text = this.getResources().getQuantityString(R.plurals.sensorExpiresInDays, days, days);
        NotificationCompat.Builder builder = createNotificationBuilder(this, SensorNotificationType.EXPIRES_3DAYS);
        builder.setContentTitle(this.getString(R.string.sensorEndingSoon));
        builder.setTicker(this.getString(R.string.sensorEndingSoon));
        builder.setContentText(text);
        builder.setPriority(-1);
        builder.setAutoCancel(true);
        return builder.build();
    }

    public final Notification createExpiresInHoursNotification(int hours) {
        String text = this.getResources().getQuantityString(R.plurals.sensorExpiresInHours, hours, hours);
        // hours + 1 reaches 24 when 23 h and some minutes remain, and that case is shown as one
        // day instead of 24 hours.
        if(24 == hours) {
            text = this.getResources().getQuantityString(R.plurals.sensorExpiresInDays, 1, Integer.valueOf(1));
        }

        NotificationCompat.Builder builder = createNotificationBuilder(this, SensorNotificationType.EXPIRES_1DAY);
        builder.setContentTitle(this.getString(R.string.sensorEndingSoon));
        builder.setTicker(this.getString(R.string.sensorEndingSoon));
        builder.setContentText(text);
        builder.setPriority(-1);
        builder.setAutoCancel(true);
        return builder.build();
    }

    public final Notification createExpiresInMinutesNotification(int minutes) {
        String text = this.getResources().getQuantityString(R.plurals.sensorExpiresInMins, minutes, minutes);
        if(60 == minutes) {
            text = this.getResources().getQuantityString(R.plurals.sensorExpiresInHours, 1, Integer.valueOf(1));
        }

        NotificationCompat.Builder builder = createNotificationBuilder(this, SensorNotificationType.EXPIRES_1HOUR);
        builder.setContentTitle(this.getString(R.string.sensorEndingSoon));
        builder.setTicker(this.getString(R.string.sensorEndingSoon));
        builder.setContentText(text);
        // Ongoing and not auto-cancelled, so the last-hour notice stays until a later check
        // replaces or cancels it.
        builder.setOngoing(true);
        builder.setPriority(-1);
        return builder.build();
    }

    public final Notification createWarmupNotification(int minutes, Date ready) {
        // Up to 60 minutes the text counts down in minutes; beyond that it shows the clock time of
        // ready, formatted by TimeFormatter.
        String text = 60 >= minutes?this.getResources().getQuantityString(R.plurals.sensorReadyInMins, minutes, minutes):StringConcat.newBuilderFromString(this.getResources().getString(R.string.sensorReadyAt) + " ").append(TimeFormatter.Companion.formatTime(this, new DateTime(ready))).toString();

        NotificationCompat.Builder builder = createNotificationBuilder(this, SensorNotificationType.WARMUP);
        builder.setContentTitle(this.getString(R.string.sensorActivated));
        builder.setTicker(this.getString(R.string.sensorActivated));
        builder.setContentText(text);
        // Ongoing, so it cannot be swiped away. It is cancelled once the sensor is ready or
        // expired, or when a new sensor is activated.
        builder.setOngoing(true);
        return builder.build();
    }

    public final void scheduleAlarm(DateTime date) {
        // Cancelling the matching PendingIntent first (same action, receiver and request code
        // 1001) leaves at most one pending check alarm from this method.
        this.alarmManager.cancel(PendingIntent.getBroadcast(this, 1001, new Intent(this, SensorStatusReceiver.class).setAction("com.jaldalin.app.us.action.SENSOR_ALARM"), PendingIntent.FLAG_UPDATE_CURRENT));
        Logger.channel.debug("Scheduling alarm for %s", new Object[]{date});
        // Type 0 is AlarmManager.RTC_WAKEUP: the time is in wall-clock milliseconds, and the
        // device is woken to deliver the broadcast.
        this.alarmManager.setExact(0, date.getMillis(), PendingIntent.getBroadcast(this, 1001, new Intent(this, SensorStatusReceiver.class).setAction("com.jaldalin.app.us.action.SENSOR_ALARM"), PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
