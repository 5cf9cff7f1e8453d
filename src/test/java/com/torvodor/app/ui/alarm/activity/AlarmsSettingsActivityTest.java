/*
 * Checks the alarm list screen. The low glucose alarm is switched on with a threshold through
 * AlarmSettingsScreensTest.alarms() before the activity is built. The list is then laid out by
 * hand and the main looper drained. The first row's title, status and threshold texts are read
 * back, and a click on that row must start the single alarm's settings screen with that alarm's
 * menu item.
 */
package com.torvodor.app.ui.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.GlucoseNotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AlarmMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AlarmsSettingsActivityTest {

    @Test
    public void rowsShowEachAlarmAndOpenItsSettings() {
        AlarmSettingsScreensTest.alarms().updateAlarmEnabled(GlucoseNotificationType.LOW_GLUCOSE.getSerializedValue(), true);
        // The row is expected to show this 69.6 as 70 in its threshold text, as the assertion
        // below reads it.
        AlarmSettingsScreensTest.alarms().updateThreshold(GlucoseNotificationType.LOW_GLUCOSE.getSerializedValue(), 69.6f);
        ActivityController<AlarmsSettingsActivity> controller = Robolectric.buildActivity(AlarmsSettingsActivity.class).setup();
        AlarmsSettingsActivity screen = controller.get();
        // The list has no real window here, so it is measured and laid out by hand to create the
        // row views that getChildAt reads.
        screen.alarmMenuList.measure(0, 0);
        screen.alarmMenuList.layout(0, 0, 1000, 2000);
        // Runs the work queued on the main thread, so the dialog and rows are in place before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // With an alarm on but no sensor, the screen says the alarms cannot reach the user.
        assertTrue(screen.alarmsDialog.isShowing());
        assertEquals(3, screen.alarmMenuList.getAdapter().getItemCount());
        android.view.View low = screen.alarmMenuList.getChildAt(0);
        assertEquals(screen.getString(R.string.alarm_low_glucose), ((TextView) low.findViewById(R.id.alarm_item_title)).getText().toString());
        assertEquals(screen.getString(R.string.alarm_config_on), ((TextView) low.findViewById(R.id.alarm_item_status)).getText().toString());
        assertEquals(screen.getString(R.string.below_threshold, 70), ((TextView) low.findViewById(R.id.alarm_item_threshold)).getText().toString());
        low.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlarmGlucoseSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.string.alarm_low_glucose, ((AlarmMenuItem) next.getParcelableExtra("MenuItem")).title);
    }
}
