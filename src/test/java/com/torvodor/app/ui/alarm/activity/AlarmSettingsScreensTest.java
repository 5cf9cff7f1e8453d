/*
 * Tests the alarm settings screens. Each screen is opened with an AlarmMenuItem that carries only
 * a title, and the title selects which alarm the screen edits. The tests read the results back
 * through the alarm manager from the app component and the static
 * GlucoseAlarmsManager.systemState. The tests cover turning the low alarm on and off, opening its
 * threshold picker and its tone list and saving a tone, picking a high threshold, turning the
 * signal-loss alarm on and off, and opening the picker on the nearest value for a threshold that
 * is not on its list.
 */
package com.torvodor.app.ui.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.types.GlucoseNotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.AlarmMenuItem;
import unnamed.AppComponent2;
import unnamed.GlucoseAlarmsManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsScreensTest {

    /**
     * Only the title is set in the AlarmMenuItem. The other constructor arguments are false, null
     * or 0.
     */
    static Intent intent(Class<? extends Activity> screen, int title) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("MenuItem", new AlarmMenuItem(title, false, null, null, false, null, null, 0, 0));
    }

    static GlucoseAlarmsManager alarms() {
        return ((AppComponent2) App.appComponent).notifierProvider.get();
    }

    @Test
    public void lowAlarmIsTurnedOnAndItsRowsOpenThePickerAndTheToneList() {
        AlarmGlucoseSettingsActivity screen = Robolectric.buildActivity(AlarmGlucoseSettingsActivity.class,
                intent(AlarmGlucoseSettingsActivity.class, R.string.alarm_low_glucose)).setup().get();
        // The switch is compared with the stored value instead of a fixed state, so the test holds
        // whichever way the alarm starts.
        boolean before = alarms().lowAlarmEnabled.get();
        assertEquals(before, screen.alarmSwitch.isChecked());
        screen.alarmOnOffAction.performClick();
        assertEquals(!before, alarms().lowAlarmEnabled.get());
        assertEquals(!before, screen.alarmSwitch.isChecked());

        screen.setupAlarmAction.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetGlucoseAlarmValueActivity.class.getName(), picker.getComponent().getClassName());

        // The sound row opens the alarm's tone list; the standard tone picked there is saved
        // as the low alarm's tone.
        screen.setupSoundAction.performClick();
        Intent sound = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlarmSetupGlucoseSoundActivity.class.getName(), sound.getComponent().getClassName());
        AlarmSetupGlucoseSoundActivity tones = Robolectric.buildActivity(AlarmSetupGlucoseSoundActivity.class, sound).setup().get();
        RecyclerView list = tones.soundListView;
        // Measure and layout create the view holders. Without them,
        // findViewHolderForAdapterPosition finds nothing to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        // The preview plays the picked tone, which the host's media player gets as a short sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        tones.findViewById(R.id.saveAction).performClick();
        // Picking position 1 stores tone 1 both in the manager's preference and in the static
        // systemState.
        assertEquals(1, alarms().lowAlarmToneState.get().intValue());
        assertEquals(1, GlucoseAlarmsManager.systemState.lowAlarmTone);
        assertTrue(tones.isFinishing());
    }

    @Test
    public void pickedHighThresholdIsStoredInMgPerDl() {
        SetGlucoseAlarmValueActivity screen = Robolectric.buildActivity(SetGlucoseAlarmValueActivity.class,
                intent(SetGlucoseAlarmValueActivity.class, R.string.alarm_high_glucose)).setup().get();
        // The picker lists 120..400 lowest first.
        screen.valuePicker.setValue(3);
        screen.saveButton.performClick();
        assertEquals(150f, alarms().highAlarmThreshold.get(), 0f);
        assertEquals(150f, GlucoseAlarmsManager.systemState.highAlarmThreshold, 0f);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signalLossAlarmIsTurnedOnAndOff() {
        AlarmSignalLossSettingsActivity screen = Robolectric.buildActivity(AlarmSignalLossSettingsActivity.class,
                intent(AlarmSignalLossSettingsActivity.class, R.string.alarm_signal_loss)).setup().get();
        boolean before = alarms().signalLossAlarmEnabled.get();
        screen.signalOnOffLayout.performClick();
        assertEquals(!before, alarms().signalLossAlarmEnabled.get());
        screen.signalOnOffLayout.performClick();
        assertEquals(before, alarms().signalLossAlarmEnabled.get());
        // Toggling twice restores the first value, and the screen stays open because it has no
        // save step.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anOffListHighThresholdOpensOnTheNearestValue() {
        // 152 is not on the picker's list, so the screen has to fall back to the nearest entry.
        alarms().updateThreshold(GlucoseNotificationType.HIGH_GLUCOSE.getSerializedValue(), 152f);
        SetGlucoseAlarmValueActivity screen = Robolectric.buildActivity(SetGlucoseAlarmValueActivity.class,
                intent(SetGlucoseAlarmValueActivity.class, R.string.alarm_high_glucose)).setup().get();
        // The picker lists 120..400 lowest first, so 150 sits at 3.
        assertEquals(3, screen.valuePicker.getValue());
        screen.saveButton.performClick();
        // Saving without moving the picker stores the 150 it opened on, replacing the 152.
        assertEquals(150f, alarms().highAlarmThreshold.get(), 0f);
    }
}
