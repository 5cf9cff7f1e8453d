/*
 * Opens SettingsActivity the way the settings list does, passing the fragment class name and a
 * title resource as extras, and checks what Done does on several pages. On the scan sound page,
 * Done stores a new choice and closes the screen. The glucose unit page shows the unit in force.
 * Done is refused on the carb unit page with no choice and on a target range with bad limits; the
 * screen stays open and the stored values are unchanged.
 */
package com.torvodor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppComponent2;
import unnamed.CarbUnitSettingsFragment;
import unnamed.GlucoseUnitSettingsFragment;
import unnamed.ScanSoundSettingsFragment;
import unnamed.TargetRangeSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The settings list opens a setting's screen this way; Done stores the choice and closes it. */
    @Test
    public void doneStoresTheChosenValue() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("fragment", ScanSoundSettingsFragment.class.getName())
                .putExtra("title", R.string.settingsScanSoundTitle);
        SettingsActivity setting = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        RadioGroup group = setting.findViewById(R.id.radioGroup);
        // There is one radio button per ScanSound value, and the button at an enum's ordinal is
        // taken to be that value.
        assertEquals(ScanSound.values().length, group.getChildCount());
        // The screen has the one bar of its base, no empty second one.
        assertEquals(1, toolbars(setting.getWindow().getDecorView()));
        unnamed.DependencyHolder<ScanSound> scanSound = ((AppComponent2) App.appComponent).scanSoundProvider.get();
        // A value different from the current one is chosen, so the final check proves Done stored
        // a change: if the current value is VIBE_ONLY, OS_DEFAULT is picked, otherwise VIBE_ONLY.
        ScanSound other = scanSound.get() == ScanSound.VIBE_ONLY ? ScanSound.OS_DEFAULT : ScanSound.VIBE_ONLY;
        ((RadioButton) group.getChildAt(other.ordinal())).performClick();
        setting.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        assertEquals(other, scanSound.get());
    }

    /**
     * Counts Toolbar views depth-first: 1 if the view itself is a Toolbar, plus the counts of all
     * its children when it is a ViewGroup. A view that is not a ViewGroup fails the loop test at
     * once and returns 0 or 1.
     */
    static int toolbars(View view) {
        int count = view instanceof Toolbar ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += toolbars(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /**
     * Every page opened through this helper gets the glucose unit title whatever the fragment; the
     * tests check only each page's behaviour.
     */
    static SettingsActivity open(Class<?> fragment) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("fragment", fragment.getName()).putExtra("title", R.string.settingsGlucoseUnitTitle);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * On a fresh install the unit page checks the unit in force; Done refuses what a page marks
     * invalid, as the setup wizard does: no choice, or a target range whose low end is not below
     * its high end or is emptied.
     */
    @Test
    public void doneRefusesWhatThePageMarksInvalid() {
        AppComponent2 component = (AppComponent2) App.appComponent;
        SettingsActivity unit = open(GlucoseUnitSettingsFragment.class);
        RadioGroup units = unit.findViewById(R.id.radioGroup);
        // The checked radio button's id is compared with the unit's id, which shows the page's
        // button ids are the units' ids.
        assertEquals(GlucoseUnit.MG_PER_DECILITER.getId(), units.getCheckedRadioButtonId());

        SettingsActivity carbs = open(CarbUnitSettingsFragment.class);
        // The carb unit page has no choice made, so Done is refused and the unit remains unset.
        carbs.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(carbs.isFinishing());
        assertFalse(component.carbUnitProvider.get().isSet());

        // The unit is changed and both limits are read before the range page opens, so the end of
        // the test can show the limits were left untouched.
        component.glucoseUnitProvider.get().set(GlucoseUnit.MMOL_PER_LITER);
        float low = component.lowLimitProvider.get().get();
        float high = component.highLimitProvider.get().get();
        SettingsActivity range = open(TargetRangeSettingsFragment.class);
        ((EditText) range.findViewById(R.id.targetHigh)).setText("3.0");
        range.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(range.isFinishing());
        ((EditText) range.findViewById(R.id.targetHigh)).setText("10.0");
        ((EditText) range.findViewById(R.id.targetLow)).setText("");
        range.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(range.isFinishing());
        // Both stored limits still equal the values read before the page opened, compared exactly
        // with a delta of 0.
        assertEquals(low, component.lowLimitProvider.get().get(), 0);
        assertEquals(high, component.highLimitProvider.get().get(), 0);
    }
}
