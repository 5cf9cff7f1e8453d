package com.torvodor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;
import com.torvodor.app.core.App;
import com.torvodor.app.core.state.AgreementExit;
import com.torvodor.app.network.AgreementType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standins.server.WebServiceStandIn;
import unnamed.Agreement;
import unnamed.AppComponent2;

@RunWith(RobolectricTestRunner.class)
public class AgreementViewTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final ArrayList<Agreement> agreements = new ArrayList<>();
    private WebServiceStandIn server;

    @Before
    public void signIn() throws Exception {
        server = new WebServiceStandIn(context);
        server.start();
        Run.online(context);
        server.addAccount("ann@example.com", "Secret123");
        Run.signIn(context, "ann@example.com", "Secret123");
        Run.downloadConfiguration();
        for (Agreement agreement : ((AppComponent2) App.appComponent).alarmListProvider.get()) {
            if (agreement.type == AgreementType.TERMS_OF_USE || agreement.type == AgreementType.HIPAA) {
                agreements.add(agreement);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private AgreementView open() {
        Intent intent = AgreementView.createIntent(context, agreements, AgreementExit.LOGIN);
        return Robolectric.buildActivity(AgreementView.class, intent).setup().get();
    }

    /** Each agreement is accepted after its box is ticked; the served version is kept, the HIPAA consent uploaded, then the app goes on. */
    @Test
    public void acceptingEveryAgreementGoesOn() throws Exception {
        AgreementView screen = open();
        Button accept = screen.findViewById(R.id.agreement_accept);
        WebView web = screen.findViewById(R.id.agreement_webView);
        for (Agreement agreement : agreements) {
            assertEquals(screen.getString(agreement.type == AgreementType.HIPAA ? R.string.hipaa_auth : R.string.termsOfUseTitle),
                    ((TextView) screen.findViewById(R.id.agreement_title)).getText().toString());
            assertFalse(accept.isEnabled());
            ((CheckBox) screen.findViewById(R.id.agreement_checkBox)).setChecked(true);
            assertTrue(Run.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/" + agreement.type.getIdentifier() + "/")));
            accept.performClick();
            assertEquals(1, agreement.getAcceptedVersion());
        }
        assertTrue(screen.isFinishing());
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(App.appStateMachine.getAgreementPending());
        assertFalse(WorkManager.getInstance(context).getWorkInfosByTag("hipaa_upload_tag").get().isEmpty());
    }

    /** Declining leaves by the caller's exit without accepting anything. */
    @Test
    public void decliningLeavesByTheExit() {
        AgreementView screen = open();
        screen.findViewById(R.id.agreement_decline).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(agreements.get(0).isAccepted());
        assertTrue(App.appStateMachine.hasAgreementExit());
    }
}
