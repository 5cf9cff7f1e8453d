/*
 * Tests the reminder setup screen for both reminder kinds: an AlarmEntity opens an alarm page and
 * a TimerEntity opens a timer page, each found in the reminderConfigContent container. Each test
 * edits the page's views and presses its button. It then checks both the store and the shadow
 * alarm manager, so a pass means the reminder was saved and also handed to the system.
 */
package com.torvodor.app.ui.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.types.TimerType;

import org.joda.time.Duration;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import unnamed.AlarmConfigFragment;
import unnamed.AppComponent2;
import unnamed.NavigationHelper;
import unnamed.TimerConfigFragment;

@RunWith(RobolectricTestRunner.class)
public class ReminderConfigActivityTest {
    final Context context = ApplicationProvider.getApplicationContext();
    final NavigationHelper db = ((AppComponent2) App.appComponent).sessionProvider.get();
    /**
     * The shadow records alarms set through the platform AlarmManager. Tests can count and inspect
     * them without any alarm going off.
     */
    final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

    /**
     * The screen chooses its page from the reminder carried under this extra key.
     */
    static Intent configure(Context context, android.os.Parcelable reminder) {
        return new Intent(context, ReminderConfigActivity.class).putExtra("com.jaldalin.app.us.extras.REMINDER", reminder);
    }

    /** A new clock alarm is named, set to repeat on Mondays, stored switched on and scheduled. */
    @Test
    public void newAlarmIsStoredAndScheduled() {
        ReminderConfigActivity activity = Robolectric.buildActivity(ReminderConfigActivity.class,
                configure(context, new AlarmEntity(new LocalTime(7, 30), "My reminder"))).setup().get();
        // The page is the fragment in the content container, cast to the type that matches the
        // reminder passed in.
        AlarmConfigFragment fragment = (AlarmConfigFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.reminderConfigContent);
        // The repeat switch and the days are named.
        assertEquals(context.getString(R.string.alarmRepeat), fragment.repeatSwitch.getText().toString());
        assertEquals(context.getString(R.string.monday), fragment.mondayCheckBox.getText().toString());
        assertEquals(context.getString(R.string.sunday), fragment.sundayCheckBox.getText().toString());
        fragment.nameEditText.setText("insulin");
        // Repeat is switched on with only Monday ticked; the stored flags are checked below for
        // Monday true and Tuesday false.
        fragment.repeatSwitch.setChecked(true);
        fragment.mondayCheckBox.setChecked(true);
        fragment.doneButton.performClick();

        assertTrue(activity.isFinishing());
        List<AlarmEntity> stored = db.getActiveAlarms();
        // Exactly one active alarm means Done stored the new alarm once.
        assertEquals(1, stored.size());
        assertEquals("insulin", stored.get(0).label);
        assertTrue(stored.get(0).enabled);
        assertTrue(stored.get(0).repeatMonday);
        assertFalse(stored.get(0).repeatTuesday);
        // One system alarm was scheduled for the stored alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /** The automatic scan timer keeps its fixed name; starting it sets its expiry and schedules it. */
    @Test
    public void timerIsStartedAndScheduled() {
        // The automatic timer is read from the store rather than built, so it must already exist
        // before the screen opens.
        TimerEntity automatic = db.getTimerByType(TimerType.AUTOMATIC);
        ReminderConfigActivity activity = Robolectric.buildActivity(ReminderConfigActivity.class,
                configure(context, automatic)).setup().get();
        TimerConfigFragment fragment = (TimerConfigFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.reminderConfigContent);
        // The disabled name field keeps the automatic timer's fixed name.
        assertFalse(fragment.nameEdit.isEnabled());
        // Position 1 on the duration spinner is expected to give the two-hour duration asserted
        // below.
        fragment.durationSpinner.setSelection(1);
        // The time is read just before Start, so the expiry must be at least two hours past it.
        // For example, if before is T, the expiry must be at least T + 7,200,000 ms.
        long before = System.currentTimeMillis();
        fragment.startButton.performClick();

        assertTrue(activity.isFinishing());
        TimerEntity started = db.getTimerByType(TimerType.AUTOMATIC);
        assertTrue(started.enabled);
        assertEquals(Duration.standardHours(2), started.duration);
        long expiry = started.expireDateTime.getMillis();
        assertTrue(expiry >= before + Duration.standardHours(2).getMillis());
        // The next scheduled system alarm fires exactly at the stored expiry.
        assertEquals(expiry, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
