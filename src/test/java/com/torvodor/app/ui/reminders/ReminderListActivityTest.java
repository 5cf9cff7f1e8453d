/*
 * Checks the reminders list: the adapter's items and view types, deleting an alarm from its row,
 * the Add button, and switching an overdue alarm back on. Rows are created and bound by calling
 * the adapter directly instead of drawing the activity. Each test polls the main looper until the
 * adapter has loaded from the store, which happens off the main thread.
 */
package com.torvodor.app.ui.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldalin.app.us.R;

import com.torvodor.app.core.App;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import unnamed.AppComponent2;

@RunWith(RobolectricTestRunner.class)
public class ReminderListActivityTest {

    /**
     * The list shows the timers and alarms under their headers; a deleted alarm no longer rings;
     * Add opens a new alarm's setup.
     */
    @Test
    public void listShowsRemindersAndAddsANewAlarm() throws Exception {
        AlarmEntity alarm = new AlarmEntity(new LocalTime(21, 0), "insulin");
        // The alarm is enabled so that updateReminders schedules it, which is later checked as one
        // scheduled alarm.
        alarm.enabled = true;
        ((AppComponent2) App.appComponent).sessionProvider.get().saveAlarm(alarm);
        // Not made visible: drawing the rows needs the data binding mapper (g-binder's part).
        ReminderListActivity activity = Robolectric.buildActivity(ReminderListActivity.class)
                .create().start().postCreate(null).resume().get();
        assertEquals(activity.getString(R.string.navigation_drawer_reminders), activity.getTitle().toString());
        // Polls up to 200 times at 10 ms until the adapter has any item; idling the looper
        // delivers the loaded list.
        for (int i = 0; i < 200 && activity.adapter.getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four items are expected: the timers header, one timer, the alarms header and the saved
        // alarm. Their view types are 0 for headers, 1 for the timer and 2 for the alarm.
        assertEquals(4, activity.adapter.getItemCount());
        assertEquals(ReminderListAdapter.ReminderHeader.TIMERS, activity.adapter.items.get(0));
        assertTrue(activity.adapter.items.get(1) instanceof TimerEntity);
        assertEquals(ReminderListAdapter.ReminderHeader.ALARMS, activity.adapter.items.get(2));
        assertEquals("insulin", ((AlarmEntity) activity.adapter.items.get(3)).label);
        assertEquals(Arrays.asList(0, 1, 0, 2), Arrays.asList(activity.adapter.getItemViewType(0),
                activity.adapter.getItemViewType(1), activity.adapter.getItemViewType(2), activity.adapter.getItemViewType(3)));

        // The alarm is scheduled; deleting it from its row takes back its system alarm.
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // Scheduling the enabled reminders here gives the deletion that follows a system alarm to
        // take back.
        activity.adapter.reminderService.updateReminders(activity);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // View type 2 makes an alarm row, which is then bound to position 3, where the alarm sits.
        RecyclerView.ViewHolder row = activity.adapter.onCreateViewHolder(new FrameLayout(activity), 2);
        activity.adapter.onBindViewHolder(row, 3);
        // The row's trash button removes the alarm from the store and cancels its scheduled system
        // alarm.
        row.itemView.findViewById(R.id.trashcanButton).performClick();
        assertTrue(((AppComponent2) App.appComponent).sessionProvider.get().getActiveAlarms().isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        activity.addReminderButton.performClick();
        // Add starts the setup screen for a result; its extra carries a new alarm whose minute is
        // expected to be 0.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ReminderConfigActivity.class.getName(), next.intent.getComponent().getClassName());
        AlarmEntity added = next.intent.getParcelableExtra("com.jaldalin.app.us.extras.REMINDER");
        assertEquals(0, added.alarmTime.getMinuteOfHour());
    }

    /** A reminder switched on from its row after its time passed is not shown then: it waits for its next time. */
    @Test
    public void aReminderSwitchedOnAgainWaitsForItsNextTime() throws Exception {
        AlarmEntity alarm = new AlarmEntity(new LocalTime(21, 0), "insulin");
        // The expiry is set one hour in the past and the alarm is left switched off, so switching
        // it on from its row faces a time that has already passed.
        alarm.expireDateTime = DateTime.now().minusHours(1);
        ((AppComponent2) App.appComponent).sessionProvider.get().saveAlarm(alarm);
        ReminderListActivity activity = Robolectric.buildActivity(ReminderListActivity.class)
                .create().start().postCreate(null).resume().get();
        // Waits until all four items are loaded, because the alarm row is at position 3.
        for (int i = 0; i < 200 && activity.adapter.getItemCount() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView.ViewHolder row = activity.adapter.onCreateViewHolder(new FrameLayout(activity), 2);
        activity.adapter.onBindViewHolder(row, 3);
        ((CompoundButton) row.itemView.findViewById(R.id.reminderSwitch)).setChecked(true);
        // Idling runs whatever the switch's listener posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // No notification is shown, and the stored expiry has moved into the future. The alarm
        // therefore waits for its next time instead of firing for the one that passed.
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertTrue(((AppComponent2) App.appComponent).sessionProvider.get().getActiveAlarms().get(0).expireDateTime.isAfterNow());
    }
}
