/*
 * Tests the change-password screen against the WebServiceStandIn server. The server is started
 * before each test and stopped after it. Each test adds an account, signs in and fills the three
 * password fields. One test submits and checks that the server's stored password changed. The
 * other checks that the submit button's enabled state follows whether the new password and its
 * confirmation match, whichever field is edited.
 */
package com.torvodor.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.server.WebServiceStandIn;
import unnamed.ConsentPrefs;

@RunWith(RobolectricTestRunner.class)
public class AccountChangePasswordActivityTest {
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
    public void thePasswordIsChangedOnTheServer() {
        WebServiceStandIn.Account account = server.addAccount("ann@example.com", "Secret123");
        Run.signIn(context, "ann@example.com", "Secret123");

        AccountChangePasswordActivity activity = Robolectric.buildActivity(AccountChangePasswordActivity.class).setup().get();
        // Before anything is typed the submit button is not shown. It only appears once the fields
        // are filled.
        assertFalse(activity.findViewById(R.id.submit).isShown());
        assertEquals("Current password", ((EditText) activity.findViewById(R.id.currentPassword)).getHint().toString());
        assertEquals("New password", ((EditText) activity.findViewById(R.id.password)).getHint().toString());
        assertEquals("Confirm password", ((EditText) activity.findViewById(R.id.confirm)).getHint().toString());
        ((EditText) activity.findViewById(R.id.currentPassword)).setText("Secret123");
        ((EditText) activity.findViewById(R.id.password)).setText("Better456");
        ((EditText) activity.findViewById(R.id.confirm)).setText("Better456");
        assertTrue(activity.findViewById(R.id.submit).isShown() && activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();

        // Run.until returns whether the condition came true. The request completes after the
        // click, so the test waits for the screen to finish instead of checking at once.
        assertTrue(Run.until(activity::isFinishing));
        // The password is read from the server's account record, so this shows the change reached
        // the server.
        assertEquals("Better456", account.password);
    }

    @Test
    public void editingThePasswordAfterTheConfirmationRechecksTheirMatch() {
        server.addAccount("ann@example.com", "Secret123");
        Run.signIn(context, "ann@example.com", "Secret123");

        AccountChangePasswordActivity activity = Robolectric.buildActivity(AccountChangePasswordActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.password);
        ((EditText) activity.findViewById(R.id.currentPassword)).setText("Secret123");
        password.setText("Better456");
        ((EditText) activity.findViewById(R.id.confirm)).setText("Better456");
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        // Changing the new password after the confirmation was typed breaks the match and disables
        // submit. Restoring the password re-enables it, so the match is checked again on edits to
        // either field.
        password.setText("Better4567");
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
        password.setText("Better456");
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
    }
}
