/*
 * Covers the app tour screen in two ways. One test checks that the pager has pages and that the
 * two buttons start the account benefits screen, marked as requiring an account, and the login
 * screen. The login screen's heading is checked by building it from the captured intent. The other
 * test runs StartApp with a system property naming the tour and expects a non-empty image file to
 * appear.
 */
package com.torvodor.app.ui.apptour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.StartApp;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTourActivityTest {

    @Test
    public void theTourShowsItsPagesAndLeadsToAnAccountOrSignIn() {
        AppTourActivity tour = Robolectric.buildActivity(AppTourActivity.class).setup().get();
        assertTrue(tour.tourPager.getAdapter().getItemCount() > 0);

        tour.getStartedView.performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked only
        // against the screen it started.
        Intent next = shadowOf(tour).getNextStartedActivity();
        assertEquals(AccountBenefitsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_account_required", false));

        tour.signInButton.performClick();
        next = shadowOf(tour).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        AccountLoginActivity signIn = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
        assertEquals(tour.getString(R.string.normal_user_login_text),
                ((TextView) signIn.findViewById(R.id.topTextAccountActivity)).getText().toString());
    }

    /** The README's start command opens the tour behind the first screen, prints it and saves it. */
    @Test
    public void theStartCommandPrintsAndSavesTheTour() throws Exception {
        File screen = new File("target/start-screen.png");
        // Removed first so a file from an earlier run cannot make the final check pass.
        screen.delete();
        System.setProperty("start.activity", AppTourActivity.class.getName());
        try {
            new StartApp().start();
        } finally {
            // Cleared even when start throws, so the property does not reach later tests in the
            // same JVM.
            System.clearProperty("start.activity");
        }
        assertTrue(screen.length() > 0);
    }
}
