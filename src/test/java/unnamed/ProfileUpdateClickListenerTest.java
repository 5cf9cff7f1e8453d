package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.network.NetworkService;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateClickListenerTest {

    @Test
    public void theProfileScreenRefusesAnInvalidEmailAndATooYoungDateOfBirthWithoutSubmitting() {
        // The screen as the settings row opens it, its account as fetched earlier (restored state):
        // an adult whose country counts users under 18 as minors, no guardian names on file.
        NetworkService.UserAccountData account = new NetworkService.UserAccountData();
        account.country = "US";
        account.dateOfBirth = new LocalDate(1980, 3, 7);
        account.minorRule = 18;
        account.parentFirstName = "";
        account.parentLastName = "";
        Bundle saved = new Bundle();
        saved.putSerializable("accountData", account);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountProfileUpdateActivity.class);
        AccountProfileUpdateActivity activity = Robolectric.buildActivity(AccountProfileUpdateActivity.class, intent).setup(saved).get();

        // Mode 0: the date-of-birth field opens the date picker.
        activity.getDateOfBirthInput().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("calendar_picker");
        activity.onDateSet(picker, 1980, 2, 7);
        activity.firstNameInput.setText(" Ann ");
        activity.lastNameInput.setText("Lee");
        activity.passwordInput.setText("Secret123");

        // An invalid e-mail address: the field shows its error and nothing is sent.
        activity.emailInput.setText("ann.example.com");
        activity.getSubmitButton().performClick();
        assertEquals(activity.getString(R.string.invalidEmailAddressErrorMessage), activity.emailInput.getError().toString());
        assertNull(activity.passwordInput.getError());
        assertNotSubmitted(activity);

        // A date that makes the adult account a minor without guardian names: its dialog, no
        // submit, and its OK puts the earlier date back.
        activity.emailInput.setText("ann@example.com");
        activity.onDateSet(picker, 2015, 5, 1);
        activity.getSubmitButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDialog(activity, R.string.invalidProfileDOB).findViewById(R.id.ll_alertDialog_accept).performClick();
        assertNotSubmitted(activity);
        assertEquals(new LocalDate(1980, 3, 7), activity.dateOfBirth);

        // Under the configuration's minimum age, guardian names on file: the warning waits for the
        // user before anything is sent.
        activity.getAccountData().parentFirstName = "Bob";
        activity.getAccountData().parentLastName = "Lee";
        activity.accountRepository.minimumAge = 13;
        activity.onDateSet(picker, 2015, 5, 1);
        activity.getSubmitButton().performClick();
        assertDialog(activity, R.string.tooYoungWarningMessage);
        assertNotSubmitted(activity);
    }

    /** Submitting leaves either its progress dialog or, offline, its offline dialog. */
    private static void assertNotSubmitted(AccountProfileUpdateActivity activity) {
        assertNull(activity.getProgressDialog());
        assertNull(activity.getOfflineDialog());
    }

    private static Dialog assertDialog(AccountProfileUpdateActivity activity, int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(R.id.ll_alertDialog_message)).getText().toString());
        return dialog;
    }
}
