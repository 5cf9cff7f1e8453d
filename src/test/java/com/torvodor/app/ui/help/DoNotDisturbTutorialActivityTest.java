/*
 * Walks the do-not-disturb tutorial through its next button, the dialog it opens, and the result
 * from system settings. The alarm preference in ConsentPrefs starts false, and accepting the
 * dialog sets it. Accepting also starts the notification-policy access settings for a result.
 * Feeding back RESULT_OK then starts either the home screen or the alarm settings screen, and the
 * test accepts both.
 */
package com.torvodor.app.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ConsentPrefs;

@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbTutorialActivityTest {

    @Test
    public void nextAsksForDoNotDisturbAccessAndGoesOnToTheAlarms() {
        DoNotDisturbTutorialActivity screen = Robolectric.buildActivity(DoNotDisturbTutorialActivity.class).setup().get();
        assertFalse(ConsentPrefs.getAlarmPreference(screen));
        screen.findViewById(com.jaldalin.app.us.R.id.dnd_tutorial_button_next).performClick();
        // Idling lets the dialog posted by the click appear before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(com.jaldalin.app.us.R.id.ll_alertDialog_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConsentPrefs.getAlarmPreference(screen));
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", asked.intent.getAction());

        // The result is sent back with the same intent that was started, so it reaches the request
        // the screen made.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        String next = shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
        // The class name is the failure message, so a failing run shows which screen was started.
        assertTrue(next, next.endsWith("HomeActivity") || next.endsWith("AlarmsSettingsActivity"));
    }
}
