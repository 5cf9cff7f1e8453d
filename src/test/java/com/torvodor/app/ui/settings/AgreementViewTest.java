/*
 * Runs the agreement screen against a local web server. Before each test, an account is added, the
 * app signs in and downloads its configuration, and the agreements of four kinds are gathered in a
 * fixed order. One test accepts every page in turn and checks the accepted versions, the queued
 * uploads and the requests sent. The other declines the first page and checks the sign-out. The
 * server is stopped after each test.
 */
package com.torvodor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;
import com.torvodor.app.core.App;
import com.torvodor.app.core.state.AgreementExit;
import com.torvodor.app.network.AgreementType;
import com.torvodor.app.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import standins.server.WebServiceStandIn;
import unnamed.Agreement;
import unnamed.AppComponent2;
import unnamed.ConsentPreferences;

@RunWith(RobolectricTestRunner.class)
public class AgreementViewTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The list is filled in order: terms of use, privacy, HIPAA, RWE. Tests index into it by that
     * order, so get(2) is the HIPAA agreement.
     */
    private final ArrayList<Agreement> agreements = new ArrayList<>();
    private WebServiceStandIn server;

    @Before
    public void signIn() throws Exception {
        server = Run.server(context);
        server.addAccount("ann@example.com", "Secret123");
        Run.signIn(context, "ann@example.com", "Secret123");
        Run.downloadConfiguration();
        // The outer loop over types fixes the list order whatever order the provider returns. An
        // agreement whose type is not listed here is left out.
        for (AgreementType type : new AgreementType[]{AgreementType.TERMS_OF_USE, AgreementType.PRIVACY_NOTICE, AgreementType.HIPAA, AgreementType.RWE}) {
            for (Agreement agreement : ((AppComponent2) App.appComponent).alarmListProvider.get()) {
                if (agreement.type == type) {
                    agreements.add(agreement);
                }
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        // Stopping the server after each test lets the next test start its own.
        server.stop();
    }

    private AgreementView open() {
        // The gathered list is passed in the order that the pages are expected to appear in below.
        Intent intent = AgreementView.createIntent(context, agreements, AgreementExit.LOGIN);
        return Robolectric.buildActivity(AgreementView.class, intent).setup().get();
    }

    /** Waits for the agreement's text from the web service on the page's web view. */
    private void assertShown(AgreementView screen, int webView, Agreement agreement) {
        // Run.until repeats the check, and assertTrue fails if it never holds. The type's
        // identifier must appear as a path segment, so the page counts as shown only once that
        // agreement's address has been loaded. String.valueOf turns a missing URL into text, so
        // the check fails instead of throwing.
        assertTrue(Run.until(() -> screen.findViewById(webView) != null
                && String.valueOf(shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl()).contains("/" + agreement.type.getIdentifier() + "/")));
    }

    /**
     * Each agreement on its page: terms ticked and accepted, privacy accepted through the dialog
     * that asks to tick the box, HIPAA answered yes over the regular page, RWE accepted. The served
     * versions are kept, the HIPAA and RWE consents queued for upload, then the app goes on.
     */
    @Test
    public void acceptingEveryAgreementGoesOn() throws Exception {
        AgreementView screen = open();
        assertShown(screen, R.id.contentRegular, agreements.get(0));
        assertEquals(screen.getString(R.string.termsOfUseTitle), ((TextView) screen.findViewById(R.id.agreement_title)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.acceptRegular).performClick();

        assertShown(screen, R.id.contentRegular, agreements.get(1));
        screen.findViewById(R.id.acceptRegular).performClick();
        // Accepting privacy without the box ticked opens a dialog whose accept stays disabled
        // until the dialog's own box is ticked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.findViewById(R.id.ll_alertDialog_accept).isEnabled());
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        dialog.findViewById(R.id.ll_alertDialog_accept).performClick();

        assertShown(screen, R.id.contentHipaa, agreements.get(2));
        // HIPAA uses its own container: the regular accept is hidden, and the HIPAA accept stays
        // disabled until Yes is chosen.
        assertEquals(View.GONE, screen.findViewById(R.id.acceptRegular).getVisibility());
        assertFalse(screen.findViewById(R.id.acceptHipaa).isEnabled());
        screen.findViewById(R.id.radioButtonHipaaYes).performClick();
        screen.findViewById(R.id.acceptHipaa).performClick();

        assertShown(screen, R.id.contentRegular, agreements.get(3));
        screen.findViewById(R.id.acceptRegular).performClick();

        for (Agreement agreement : agreements) {
            // Each agreement must have accepted version 1, and the assertion message names the
            // agreement that failed.
            assertEquals(agreement.toString(), 1, agreement.getAcceptedVersion());
        }
        assertTrue(screen.isFinishing());
        // Accepting the last page finishes the screen, starts the next activity and clears the
        // pending-agreement flag.
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(App.appStateMachine.getAgreementPending());
        // Upload work must be queued under both the HIPAA and the RWE tag.
        assertFalse(WorkManager.getInstance(context).getWorkInfosByTag("hipaa_upload_tag").get().isEmpty());
        assertFalse(WorkManager.getInstance(context).getWorkInfosByTag("rwe_upload_tag").get().isEmpty());
        // Each agreement's version and text were asked in the app's locale.
        int asked = 0;
        // takeRequest with a zero timeout returns null once no request is left, which ends the
        // loop after every recorded request has been read.
        for (RecordedRequest request; (request = server.server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            // Only paths under /agreements/ are counted, excluding the /agreements/text ones, and
            // each counted path must carry the en-US locale.
            if (request.getPath().startsWith("/agreements/") && !request.getPath().startsWith("/agreements/text")) {
                assertEquals(request.getPath(), "en-US", request.getRequestUrl().queryParameter("locale"));
                asked++;
            }
        }
        // Eight such requests are expected across the four agreements.
        assertEquals(8, asked);
    }

    /** Declining while signing in signs the user out and starts the app over, nothing accepted. */
    @Test
    public void decliningLeavesByTheExit() {
        // Marking sign-in as pending makes declining follow the signing-in path.
        ConsentPreferences.setSignInPending(context, true);
        AgreementView screen = open();
        assertShown(screen, R.id.contentRegular, agreements.get(0));
        screen.findViewById(R.id.declineRegular).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Nothing is accepted, and the user is logged out.
        assertFalse(agreements.get(0).isAccepted());
        assertFalse(((AppComponent2) App.appComponent).networkServiceProvider.get().isLoggedIn());
    }
}
