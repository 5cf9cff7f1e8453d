/*
 * Checks ReminderStatusReceiver with timers and alarms kept in the app database. The first test
 * stores a low glucose timer that expired five minutes ago and an alarm two hours ahead, then
 * checks that one broadcast shows only the timer, disables it and schedules the alarm with
 * AlarmManager. The second test saves a daily repeating alarm just after its time and checks it is
 * shown only once its stored expiry has passed, and not again on the next broadcast.
 */
package com.torvodor.app.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.core.App;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.types.TimerType;
import com.torvodor.app.ui.reminders.ReminderService;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import unnamed.AppComponent2;
import unnamed.NavigationHelper;

@RunWith(RobolectricTestRunner.class)
public class ReminderStatusReceiverTest {

    /** A reminder broadcast shows the timer that ran out and schedules the next alarm. */
    @Test
    public void broadcastNotifiesDueRemindersAndSchedulesTheRest() {
        Context context = ApplicationProvider.getApplicationContext();
        NavigationHelper db = ((AppComponent2) App.appComponent).sessionProvider.get();
        DateTime now = DateTime.now();
        // Started 20 minutes ago with a 15-minute length, so it is due.
        TimerEntity timer = new TimerEntity(TimerType.LOW_GLUCOSE, Duration.standardMinutes(15), now.minusMinutes(20), "check");
        // Set directly so the timer is five minutes overdue regardless of how the constructor
        // derives it.
        timer.expireDateTime = now.minusMinutes(5);
        db.saveTimer(timer);
        // Two hours ahead, so the broadcast must schedule it but not show it.
        AlarmEntity alarm = new AlarmEntity(now.plusHours(2).toLocalTime(), "insulin");
        alarm.enabled = true;
        db.saveAlarm(alarm);

        new ReminderStatusReceiver().onReceive(context, new Intent(context, ReminderStatusReceiver.class));

        List<Notification> shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Only the overdue timer is shown; the alarm is not due yet.
        assertEquals(1, shown.size());
        assertEquals("check", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A shown timer is disabled so it does not fire again.
        assertFalse(db.getTimerByType(TimerType.LOW_GLUCOSE).enabled);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        AlarmEntity stored = db.getActiveAlarms().get(0);
        // The stored expiry matches now plus two hours to the second, with milliseconds dropped.
        assertEquals(now.plusHours(2).withMillisOfSecond(0).getMillis() / 1000,
                stored.expireDateTime.getMillis() / 1000);
        // The next AlarmManager trigger is the stored alarm's expiry.
        assertEquals(stored.expireDateTime.getMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    /** A repeating alarm is shown once when its time comes: not when saved just after it, not again. */
    @Test
    public void repeatingAlarmIsShownOnce() {
        Context context = ApplicationProvider.getApplicationContext();
        NavigationHelper db = ((AppComponent2) App.appComponent).sessionProvider.get();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Five minutes in the past and repeating every day of the week.
        AlarmEntity alarm = new AlarmEntity(DateTime.now().minusMinutes(5).toLocalTime(), "daily");
        alarm.enabled = alarm.repeatSunday = alarm.repeatMonday = alarm.repeatTuesday = alarm.repeatWednesday = true;
        alarm.repeatThursday = alarm.repeatFriday = alarm.repeatSaturday = true;
        // Saved just after its time, so no notification appears.
        new ReminderService().updateReminder(context, alarm);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        AlarmEntity stored = db.getActiveAlarms().get(0);
        // Moves the stored expiry into the past so the next broadcast finds it due.
        stored.expireDateTime = DateTime.now().minusMinutes(1);
        db.updateAlarm(stored);
        new ReminderStatusReceiver().onReceive(context, new Intent(context, ReminderStatusReceiver.class));
        // The due alarm is shown once.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        manager.cancelAll();
        // After firing, the repeating alarm is not due again, so this broadcast shows nothing.
        new ReminderStatusReceiver().onReceive(context, new Intent(context, ReminderStatusReceiver.class));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
