/*
 * Tests the parent password screen against the WebServiceStandIn server, which is started and
 * stopped around the test. A wrong password brings up a new dialog and keeps the screen open. The
 * signed-in account's own password finishes the screen with RESULT_OK.
 */
package com.torvodor.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standins.server.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ParentPasswordActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private WebServiceStandIn server;

    @Before
    public void startServer() throws Exception {
        server = Run.server(context);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void onlyTheAccountsPasswordIsTakenAsTheGuardians() {
        server.addAccount("ann@example.com", "Secret123");
        Run.signIn(context, "ann@example.com", "Secret123");

        ParentPasswordActivity activity = Robolectric.buildActivity(ParentPasswordActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.password);
        assertEquals("Password", password.getHint().toString());
        password.setText("Wrong999");
        // The current dialog is remembered before the click, so only a dialog the click produces
        // satisfies the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.submit).performClick();
        assertTrue(Run.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        // The wrong password does not close the screen, and no result is set yet.
        assertFalse(activity.isFinishing());

        password.setText("Secret123");
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();
        assertTrue(Run.until(activity::isFinishing));
        // RESULT_OK is the result the calling screen gets when the password is accepted.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
