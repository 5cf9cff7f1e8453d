/*
 * Tests the registration screen against the WebServiceStandIn server, which is started and stopped
 * around each test. open() passes in the country, the names and the birth date that earlier
 * screens collected. submit() fills the e-mail and a matching password pair and clicks submit. The
 * tests check that the server account holds the passed-in details, that the app signs in with a
 * token the server maps to the new address, and that registering while accountless leaves the app
 * signed in.
 */
package com.torvodor.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.jaldalin.app.us.R;
import com.torvodor.app.Run;
import com.torvodor.app.core.App;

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
public class RegistrationActivityTest {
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

    /** Ann's registration screen, as the account screens open it. */
    private RegistrationActivity open() {
        // The birth date is passed as a LocalDate extra, and the server later stores it as the
        // text 1990-03-07.
        Intent intent = new Intent(context, RegistrationActivity.class).putExtra("countryCode", "US")
                .putExtra("firstName", "Ann").putExtra("lastName", "Lee").putExtra("dateOfBirth", new LocalDate(1990, 3, 7));
        return Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
    }

    /**
     * The same password goes into both fields, so submit is not blocked by a mismatch.
     */
    private static void submit(RegistrationActivity activity) {
        ((EditText) activity.findViewById(R.id.email)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("Secret123");
        ((EditText) activity.findViewById(R.id.confirm)).setText("Secret123");
        activity.findViewById(R.id.submit).performClick();
    }

    @Test
    public void registeringCreatesTheAccountAndSignsIn() {
        RegistrationActivity activity = open();
        // On this screen the top text is gone, unlike on the sign-in screen, where it shows the
        // login text.
        assertEquals(View.GONE, activity.findViewById(R.id.topTextAccountActivity).getVisibility());
        assertEquals("Confirm password", ((TextInputLayout) activity.findViewById(R.id.confirmField)).getHint().toString());
        submit(activity);

        assertTrue(Run.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        WebServiceStandIn.Account account = server.accounts.get("ann@example.com");
        assertEquals("Lee", account.lastName);
        // The intent's LocalDate(1990, 3, 7) reaches the server as 1990-03-07.
        assertEquals("1990-03-07", account.dateOfBirth);
        assertEquals("ann@example.com", server.tokens.get(ConsentPrefs.getUserToken(activity)));
    }

    @Test
    public void registeringWhileAccountlessLeavesAccountlessMode() {
        // Accountless mode is set before the screen opens, so the test shows that registering
        // clears it.
        App.appStateMachine.setAccountSkipped(true);
        RegistrationActivity activity = open();
        submit(activity);

        assertTrue(Run.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertTrue(App.appStateMachine.isSignedIn());
    }
}
