package com.torvodor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.types.ScanSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppComponent2;
import unnamed.ScanSoundSettingsFragment;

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
        assertEquals(ScanSound.values().length, group.getChildCount());
        unnamed.DependencyHolder<ScanSound> scanSound = ((AppComponent2) App.appComponent).scanSoundProvider.get();
        ScanSound other = scanSound.get() == ScanSound.VIBE_ONLY ? ScanSound.OS_DEFAULT : ScanSound.VIBE_ONLY;
        ((RadioButton) group.getChildAt(other.ordinal())).performClick();
        setting.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        assertEquals(other, scanSound.get());
    }
}
