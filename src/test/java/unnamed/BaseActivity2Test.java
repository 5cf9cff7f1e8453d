/*
 * Covers behaviour the app's screens share, exercised through CountrySelectionActivity and
 * HomeActivity. The tests cover the prompt shown on resume when automatic time is off, storing
 * consents from the account profile, the locale sent with the agreement check, and destroying a
 * screen after its state was saved. Tests that use the server from Run.server stop it in finally,
 * so a failed assertion does not leave it running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;
import com.torvodor.app.core.App;
import com.torvodor.app.network.NetworkService;
import com.torvodor.app.types.ConsentStatus;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.ScanSensorFragment;
import com.torvodor.app.ui.setup.CountrySelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.rxjava3.core.Observable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import standins.server.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BaseActivity2Test {

    @Test
    public void aScreenResumedWithoutNetworkTimeAsksToTurnItOn() {
        // Turning automatic time off before the screen is built makes the prompt appear when the
        // screen resumes.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        CountrySelectionActivity screen = Robolectric.buildActivity(CountrySelectionActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accept opens the system date settings, and cancel on the same dialog then finishes the
        // screen.
        dialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_DATE_SETTINGS, settings.getAction());
        dialog.findViewById(R.id.ll_alertDialog_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    /** After an update the account's consents are stored (a declined HIPAA one as DECLINED, to be asked again) and the check is no longer pending. */
    @Test
    public void theAccountsConsentsAreStoredAfterAnUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebServiceStandIn server = Run.server(context);
        try {
            // On the server the account's hipaa consent is set to 0, which the test expects to be
            // stored locally as DECLINED.
            server.addAccount("ann@example.com", "Secret123").consents.put("hipaa", 0L);
            Run.signIn(context, "ann@example.com", "Secret123");
            // The check is flagged as pending first, so the last assertion shows that the update
            // changed it.
            ConsentPreferences.setConsentCheckRequired(context, true);
            CountrySelectionActivity screen = Robolectric.buildActivity(CountrySelectionActivity.class).setup().get();
            // The profile is fetched through the app's own network service and read blocking, so
            // the consumer gets the same data the app would.
            NetworkService.UserAccountData account = ((AppComponent2) App.appComponent).networkServiceProvider.get().getUserProfile().blockingFirst();
            // Calls the consumer directly with the screen, the current time and a one-item
            // observable, instead of waiting for the app to run it.
            new ConsentUpdateConsumer(screen, new Date(), Observable.just(1)).accept(account);
            assertEquals(ConsentStatus.DECLINED.name(), ConsentPrefs.getString(context, false, ConsentPrefs.KEY_HIPAA_STATUS));
            // The account was given no such consent, and its status comes back EMPTY.
            assertEquals(ConsentStatus.EMPTY.name(), ConsentPrefs.getString(context, false, ConsentPrefs.KEY_RWE_STATUS));
            assertFalse(ConsentPrefs.wasAppUpdated(context));
        } finally {
            server.stop();
        }
    }

    /** The agreement check asks the web service for the versions in the app's locale. */
    @Test
    public void theAgreementCheckAsksInTheAppLocale() throws Exception {
        WebServiceStandIn server = Run.server(RuntimeEnvironment.getApplication());
        try {
            // The predicate passed in answers true for every value.
            Robolectric.buildActivity(CountrySelectionActivity.class).setup().get().checkAgreements(privacy -> true);
            RecordedRequest request;
            do {
                // Requests are taken in arrival order until the version request appears. If
                // nothing arrives within 5 s, takeRequest returns null and the path call throws,
                // which fails the test.
                request = server.server.takeRequest(5, TimeUnit.SECONDS);
            } while (!request.getPath().contains("/version"));
            assertEquals("en-US", request.getRequestUrl().queryParameter("locale"));
        } finally {
            server.stop();
        }
    }

    /** Home on an NFC phone, with a scan on it, is destroyed without error after its state was saved. */
    @Test
    public void aScreenWithAScanIsDestroyedAfterItsStateWasSaved() {
        // NFC is turned on before the home screen is built, so the screen starts up as it would on
        // an NFC phone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ScanSensorFragment scan = new ScanSensorFragment();
        scan.setArguments(new Bundle());
        home.get().getSupportFragmentManager().beginTransaction().add(scan, "ScanSensorFragment").commitNow();
        // Runs pause, stop, state saving and destroy in the order Android uses, so the scan
        // fragment is torn down after its state was saved.
        home.pause().stop().saveInstanceState(new Bundle()).destroy();
        assertTrue(home.get().isDestroyed());
    }
}
