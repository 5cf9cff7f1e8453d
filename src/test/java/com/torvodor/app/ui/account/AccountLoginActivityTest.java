package com.torvodor.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;
import com.torvodor.app.ui.settings.AgreementView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.server.WebServiceStandIn;
import unnamed.ConsentPrefs;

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

    @Test
    public void signingInStoresTheTokenAndOpensTheNextScreen() {
        server.addAccount("ann@example.com", "Secret123");
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        assertEquals("E-mail", ((EditText) activity.findViewById(R.id.email)).getHint());
        assertEquals("Password", ((EditText) activity.findViewById(R.id.password)).getHint());
        assertEquals("Forgot password?", ((Button) activity.findViewById(R.id.forgotPassword)).getText());
        ((EditText) activity.findViewById(R.id.email)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("Secret123");
        activity.findViewById(R.id.submit).performClick();

        assertTrue(Run.until(() -> ConsentPrefs.getUserToken(activity) != null));
        assertTrue(server.tokens.containsKey(ConsentPrefs.getUserToken(activity)));
        assertTrue(Run.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The new account has not answered HIPAA and RWE yet: the agreements come next.
        assertEquals(AgreementView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
