/*
 * Tests how the app picks its first screen. A fresh SplashActivity opens the licence check and is
 * declared with no history. The other tests ask the component's intentProvider directly, changing
 * app state between calls. A cleared notificationsEnabledProvider flag leads to the data-copy
 * screen. Once migration is marked done and the configuration is downloaded, the tour comes next,
 * and after its button is clicked, the sign-in screen. Each call to intentProvider.get() reflects
 * the state at that moment, which is why one test calls it twice and gets two different screens.
 */
package com.torvodor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.apptour.AppTourActivity;
import com.torvodor.app.ui.common.DataMigrationActivity;
import com.torvodor.app.ui.common.LicenseCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.server.WebServiceStandIn;
import unnamed.AppComponent2;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallOpensTheLicenceCheck() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LicenseCheckActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen leaves the task once the next screen is up: Cancel on the licence
        // dialog closes the app rather than showing an empty splash screen.
        ActivityInfo info = splash.getPackageManager().getActivityInfo(new ComponentName(splash, SplashActivity.class), 0);
        assertTrue((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }

    @Test
    public void behindTheLicenceCheckAFreshInstallCopiesAnEarlierInstallationsData() {
        AppComponent2 component = (AppComponent2) App.appComponent;
        // With this flag set to false, the provider moves past the licence check, whereas the
        // first test reaches LicenseCheckActivity.
        component.notificationsEnabledProvider.get().set(false);
        Intent next = component.intentProvider.get();
        assertEquals(DataMigrationActivity.class.getName(), next.getComponent().getClassName());
        // The action tells DataMigrationActivity which kind of copy to run.
        assertEquals("initialCopy", next.getAction());
    }

    @Test
    public void withoutAnAccountTheTourComesFirstAndOnceLeftTheSignInScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server stays up for the configuration download and is stopped in finally, so a
        // failed assertion does not leave it running.
        WebServiceStandIn server = Run.server(context);
        try {
            AppComponent2 component = (AppComponent2) App.appComponent;
            component.notificationsEnabledProvider.get().set(false);
            // commit() writes the flag synchronously. Without it the provider would return
            // DataMigrationActivity again, as in the previous test.
            context.getSharedPreferences("DataMigrationActivityPrefs", Context.MODE_PRIVATE).edit().putBoolean("done", true).commit();
            // The configuration is downloaded from the server started above before the provider is
            // asked for the tour.
            Run.downloadConfiguration();

            Intent next = component.intentProvider.get();
            assertEquals(AppTourActivity.class.getName(), next.getComponent().getClassName());
            AppTourActivity tour = Robolectric.buildActivity(AppTourActivity.class, next).setup().get();
            // Leaving the tour is recorded, so the next call to intentProvider.get() goes past it
            // to the sign-in screen.
            tour.getStartedView.performClick();

            next = component.intentProvider.get();
            assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
            AccountLoginActivity signIn = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
            // The sign-in screen opened from this path shows the normal user text in its top line.
            assertEquals(context.getString(R.string.normal_user_login_text),
                    ((TextView) signIn.findViewById(R.id.topTextAccountActivity)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
