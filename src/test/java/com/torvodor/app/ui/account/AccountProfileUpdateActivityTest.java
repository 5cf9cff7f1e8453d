/*
 * Tests the profile update screen against the WebServiceStandIn server, which is started and
 * stopped around each test. signInAnn puts the name, country and birth date on the server's
 * account before signing in, so the screen loads those values. The screen fills its fields
 * asynchronously, so the tests wait for the first name or for five required fields before acting
 * on the form. The tests cover a submission that signs in again with a new token, an edited name
 * that survives recreation, and a birth date on the 31st opening the date picker on that day.
 */
package com.torvodor.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standins.server.WebServiceStandIn;
import unnamed.ConsentPrefs;

@RunWith(RobolectricTestRunner.class)
public class AccountProfileUpdateActivityTest {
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

    /** Signs in as Ann, from the US, born on the given day. */
    private void signInAnn(String dateOfBirth) {
        // The profile fields are set before sign-in, so they are in place when the screen fetches
        // the profile.
        WebServiceStandIn.Account account = server.addAccount("ann@example.com", "Secret123");
        account.firstName = "Ann";
        account.country = "US";
        account.dateOfBirth = dateOfBirth;
        Run.signIn(context, "ann@example.com", "Secret123");
    }

    @Test
    public void theProfileIsShownAndSubmittingSignsInAgain() {
        signInAnn("1990-03-07");
        // The token from before submission is kept so the test can show that submitting replaces
        // it.
        String firstToken = ConsentPrefs.getUserToken(context);

        AccountProfileUpdateActivity activity = Robolectric.buildActivity(AccountProfileUpdateActivity.class).setup().get();
        // firstNameInput can still be null or empty until the profile has loaded, so both
        // conditions are polled.
        assertTrue(Run.until(() -> activity.firstNameInput != null && "Ann".contentEquals(activity.firstNameInput.getText())));
        assertEquals("Password", ((EditText) activity.findViewById(R.id.password)).getHint().toString());
        ((EditText) activity.findViewById(R.id.password)).setText("Secret123");
        activity.getSubmitButton().performClick();

        assertTrue(Run.until(activity::isFinishing));
        assertTrue(server.tokens.containsKey(ConsentPrefs.getUserToken(context)));
        // A new token that the server knows shows the submission signed in again.
        assertTrue(!firstToken.equals(ConsentPrefs.getUserToken(context)));
    }

    @Test
    public void anEditedNameSurvivesRecreation() {
        signInAnn("1990-03-07");

        // The controller is kept so that recreate() can destroy and rebuild the activity. After
        // that, get() returns the new instance.
        ActivityController<AccountProfileUpdateActivity> controller = Robolectric.buildActivity(AccountProfileUpdateActivity.class).setup();
        AccountProfileUpdateActivity first = controller.get();
        assertTrue(Run.until(() -> first.firstNameInput != null && "Ann".contentEquals(first.firstNameInput.getText())));
        first.firstNameInput.setText("Annie");
        controller.recreate();
        AccountProfileUpdateActivity again = controller.get();
        // The test waits until the rebuilt form counts its five required fields, so the name is
        // read only after the form is built.
        assertTrue(Run.until(() -> again.getRequiredFieldCount() == 5));
        // The recreated screen shows the edited value, not the one on the server.
        assertEquals("Annie", again.firstNameInput.getText().toString());
    }

    @Test
    public void aBirthDateOnTheThirtyFirstOpensThePickerOnThatDay() {
        signInAnn("1990-03-31");

        AccountProfileUpdateActivity activity = Robolectric.buildActivity(AccountProfileUpdateActivity.class).setup().get();
        assertTrue(Run.until(() -> activity.getRequiredFieldCount() == 5));
        activity.getDateOfBirthInput().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("calendar_picker");
        assertEquals(1990, picker.getSelectedDay().getYear());
        // The picker's month is zero-based, so the stored date 1990-03-31 gives year 1990, month 2
        // and day 31. Day 31 shows the day was kept as it is.
        assertEquals(2, picker.getSelectedDay().getMonth());
        assertEquals(31, picker.getSelectedDay().getDay());
    }
}
