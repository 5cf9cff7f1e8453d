/*
 * Builds the licence check screen, which shows a refusal dialog here. It checks that notifications
 * are not switched off, that an error result gives a dialog with a different message, and that
 * cancelling the first dialog finishes the screen.
 */
package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppComponent2;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckActivityTest {

    /**
     * Reads the message text from the dialog's own layout by view id.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.ll_alertDialog_message)).getText().toString();
    }

    @Test
    public void aRefusedLicenceBlocksTheAppAndCancelCloses() {
        LicenseCheckActivity screen = Robolectric.buildActivity(LicenseCheckActivity.class).setup().get();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // Passes when the setting is true or still unset, and fails only when it is false.
        assertNotEquals(Boolean.FALSE, ((AppComponent2) App.appComponent).notificationsEnabledProvider.get().get());

        // A timeout or service error is a communication problem, told apart from a refusal.
        screen.handleLicenseError(screen.getErrorForResult(-4));
        assertNotEquals(message(refused), message((AlertDialog) ShadowDialog.getLatestDialog()));

        refused.findViewById(R.id.ll_alertDialog_cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
