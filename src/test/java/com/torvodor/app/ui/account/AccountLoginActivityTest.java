/*
 * Tests the sign-in screen against the WebServiceStandIn server, which is started and stopped
 * around each test. The signIn helper fills in the credentials and clicks submit without waiting.
 * Tests then poll with Run.until for the stored token, a started activity or a dialog message. The
 * tests cover a first sign-in that leads to the agreements, a second account that must confirm
 * wiping the first account's notes, the forgot-password dialog's address check, and the
 * create-account link.
 */
package com.torvodor.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.settings.AgreementView;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standins.server.WebServiceStandIn;
import unnamed.AppComponent2;
import unnamed.ConsentPrefs;
import unnamed.NavigationHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    private WebServiceStandIn server;

    @Before
    public void startServer() throws Exception {
        server = Run.server(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Each call builds a new activity. It returns as soon as submit is clicked, while the request
     * may still be running.
     */
    private AccountLoginActivity signIn(String email, String password) {
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    /**
     * Returns false when there is no dialog yet or the dialog has no message view, so it can be
     * polled before any dialog is shown. The expected text is resolved through the dialog's own
     * context.
     */
    private static boolean latestDialogSays(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.ll_alertDialog_message);
        return text != null && text.getText().toString().equals(text.getContext().getString(message));
    }

    @Test
    public void signingInStoresTheTokenAndOpensTheNextScreen() {
        server.addAccount("ann@example.com", "Secret123");
        AccountLoginActivity activity = signIn("ann@example.com", "Secret123");
        assertEquals("E-mail", ((EditText) activity.findViewById(R.id.email)).getHint());
        assertEquals("Password", ((EditText) activity.findViewById(R.id.password)).getHint());
        assertEquals("Forgot password?", ((Button) activity.findViewById(R.id.forgotPassword)).getText());

        // The token is stored only after the server answers. The next check confirms it is one of
        // the tokens the server issued.
        assertTrue(Run.until(() -> ConsentPrefs.getUserToken(activity) != null));
        assertTrue(server.tokens.containsKey(ConsentPrefs.getUserToken(activity)));
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still
        // take it with getNextStartedActivity.
        assertTrue(Run.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The new account has not answered HIPAA and RWE yet: the agreements come next.
        assertEquals(AgreementView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Another account on a phone that holds the first one's data: the user is asked, and Ok wipes that data. */
    @Test
    public void anotherAccountIsAskedForAndWipesTheFirstOnesData() {
        server.addAccount("ann@example.com", "Secret123");
        server.addAccount("bob@example.com", "Secret456");
        Run.signIn(ApplicationProvider.getApplicationContext(), "ann@example.com", "Secret123");
        NavigationHelper database = ((AppComponent2) App.appComponent).sessionProvider.get();
        NoteEntity note = new NoteEntity();
        note.timestampUTC = System.currentTimeMillis();
        note.timeZoneLocal = "UTC";
        note.comment = "ann's lunch";
        // A note saved under the first account is the data that signing in as the second account
        // should remove.
        database.replaceNote(null, note);

        AccountLoginActivity activity = signIn("bob@example.com", "Secret456");
        assertTrue(Run.until(() -> latestDialogSays(R.string.changeUserMessage)));
        // The note is still there while the question is open, so nothing is wiped before the user
        // accepts.
        assertEquals(1, database.getNotesAfterId(0, 10L).size());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alertDialog_accept).performClick();

        assertTrue(Run.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The server maps the new token to the second account's address.
        assertEquals("bob@example.com", server.tokens.get(ConsentPrefs.getUserToken(activity)));
        assertTrue(database.getNotesAfterId(0, 10L).isEmpty());
    }

    /** Forgot password: a malformed e-mail is refused, a good one reaches the service and the user is told. */
    @Test
    public void forgotPasswordSendsTheResetForAGoodAddress() {
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        activity.findViewById(R.id.forgotPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.ll_alertDialog_email);
        View done = dialog.findViewById(R.id.ll_alertDialog_accept);
        email.setText("ann@example");
        // The malformed address keeps the button disabled, and a click on it anyway only sets an
        // error on the field.
        assertFalse(done.isEnabled());
        done.performClick();
        assertNotNull(email.getError());

        email.setText("ann@example.com");
        assertTrue(done.isEnabled());
        done.performClick();
        assertTrue(Run.until(() -> latestDialogSays(R.string.passwordResetSent)));
        // The server recorded exactly one reset, for the accepted address only.
        assertEquals(List.of("ann@example.com"), server.passwordResets);
    }

    /** Create account opens the name screen with the configuration's country code. */
    @Test
    public void createAccountGivesTheNameScreenTheCountry() {
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        activity.findViewById(R.id.createAccount).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NameAndBirthDateActivity.class.getName(), next.getComponent().getClassName());
        // The country code is taken from the app configuration, as on the benefits screen.
        assertEquals(App.configManager.getString(ConfigTag.CountryCode), next.getStringExtra("country_code"));
    }
}
