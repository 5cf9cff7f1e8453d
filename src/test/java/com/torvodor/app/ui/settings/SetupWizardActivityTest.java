/*
 * Walks the setup wizard to its end and checks the glucose unit it saved. On each pass it picks an
 * answer if the page is a radio page whose next button is still off, clicks next and drains the
 * main looper. It stops once the wizard has started another activity.
 */
package com.torvodor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torvodor.app.core.App;
import com.torvodor.app.types.GlucoseUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GlucoseUnitSettingsFragment;
import unnamed.RadioValueBinder;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardActivityTest {

    @Test
    public void theWizardStoresEachAnswerAndThenLeaves() {
        SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        assertEquals(GlucoseUnitSettingsFragment.class, wizard.currentFragment.getClass());
        // Next stays disabled until an answer is chosen.
        assertFalse(wizard.nextButton.isEnabled());

        Intent next = null;
        // Ten pages bound the walk, so a wizard that never leaves fails at assertNotNull instead
        // of looping forever.
        for (int page = 0; page < 10 && next == null; page++) {
            if (wizard.currentFragment instanceof RadioValueBinder && !wizard.nextButton.isEnabled()) {
                ((RadioValueBinder<?>) wizard.currentFragment).radioGroup.getChildAt(0).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            wizard.nextButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(wizard).getNextStartedActivity();
        }
        assertNotNull(next);
        // Choosing the first radio button on the glucose unit page stores mg/dL under this key.
        assertEquals(GlucoseUnit.MG_PER_DECILITER.name(), App.appPrefs.getString("KEY_GLUCOSE_UNITS_V2", null));
    }
}
