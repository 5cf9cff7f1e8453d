/*
 * Runs the jobs that talk to the web service through TestListenableWorkerBuilder, against a local
 * server with a signed-in account and downloaded configuration. The tests cover the active sensor
 * upload and its retry without internet, consent uploads, the account profile job when the service
 * drops the token, and the periodic licence check. Each run's result comes back from the run
 * helper, and what reached the service is read from the account and the server.
 */
package com.torvodor.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.torvodor.app.Run;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.ScanSensorFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standins.sensor.SensorTag;
import standins.sensor.ShadowNfcV;
import standins.server.WebServiceStandIn;
import unnamed.AppComponent2;
import unnamed.ConsentPrefs;

/** The background jobs that talk to the web service, run as WorkManager runs them. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final AppComponent2 component = (AppComponent2) App.appComponent;
    private WebServiceStandIn server;
    private WebServiceStandIn.Account account;

    @Before
    public void signIn() throws Exception {
        server = Run.server(context);
        account = server.addAccount("ann@example.com", "Secret123");
        Run.signIn(context, "ann@example.com", "Secret123");
        Run.downloadConfiguration();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Returns the worker's result without asserting it, so each test decides which result it
     * expects.
     */
    private ListenableWorker.Result run(Class<? extends ListenableWorker> job, Data input) throws Exception {
        return TestListenableWorkerBuilder.from(context, job).setInputData(input).build().startWork().get();
    }

    @Test
    @Config(shadows = ShadowNfcV.class)
    public void theStartedSensorIsUploadedThenForgottenAndAgainAfterTheNextSignIn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One scan of the tag starts the sensor on this phone.
        ScanSensorFragmentTest.scan(home, new SensorTag(ScanSensorFragmentTest.UID, ScanSensorFragmentTest.PATCH_INFO,
                ScanSensorFragmentTest.memory(1, 0, 0)).tag());
        run(ActiveSensorUploadJob.class, Data.EMPTY);
        // The account's domain data holds the started sensor's serial as JSON.
        assertEquals("{\"activeSensor\":\"0DTAM8DT224\"}", account.domainData);
        // The value held by usernameProvider, which the next test sets to the serial before an
        // upload, is cleared after a successful upload.
        assertFalse(component.usernameProvider.get().isSet());
        // The service has lost it: the next sign-in sends the started sensor again.
        account.domainData = null;
        // Signing in again must queue the started sensor once more.
        Run.signIn(context, "ann@example.com", "Secret123");
        run(ActiveSensorUploadJob.class, Data.EMPTY);
        assertEquals("{\"activeSensor\":\"0DTAM8DT224\"}", account.domainData);
    }

    /** A retry run that finds no internet clears the retry delay, so the next upload can be scheduled. */
    @Test
    public void aRetryWithoutInternetDoesNotBlockTheNextSensorUpload() throws Exception {
        // Queues the serial and sets a 60-second retry delay, as after an earlier failed upload.
        component.usernameProvider.get().set("0DTAM8DT224");
        ActiveSensorUploadJob.Companion.setRetryDelaySeconds(60);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Capabilities with nothing set make the active network look like it has no internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        run(ActiveSensorUploadJob.class, Data.EMPTY);
        // Without internet the run drops the delay rather than keeping it.
        assertEquals(0, ActiveSensorUploadJob.Companion.getRetryDelaySeconds());
        // Cancelling existing work first means any work found below comes from scheduleUpload.
        WorkManager.getInstance(context).cancelAllWorkByTag("active_sensor_upload_tag");
        ActiveSensorUploadJob.scheduleUpload(context);
        assertFalse(WorkManager.getInstance(context).getWorkInfosByTag("active_sensor_upload_tag").get().isEmpty());
    }

    @Test
    public void consentAnswersAreUploaded() throws Exception {
        // HIPAA is answered yes and RWE no, each queued as its own job.
        ConsentResponseUploadJob.Companion.scheduleUpload(context, ConsentResponseUploadJob.ConsentJobType.HIPAA, true, false);
        ConsentResponseUploadJob.Companion.scheduleUpload(context, ConsentResponseUploadJob.ConsentJobType.RWE, false, false);
        assertFalse(WorkManager.getInstance(context).getWorkInfosByTag("hipaa_upload_tag").get().isEmpty());
        // The runs take 0 and 1 in the "data" int array; afterwards the account holds a positive
        // hipaa value and zero for realWorldEvidence.
        run(ConsentResponseUploadJob.class, new Data.Builder().putIntArray("data", new int[] {0}).build());
        run(ConsentResponseUploadJob.class, new Data.Builder().putIntArray("data", new int[] {1}).build());
        assertTrue(account.consents.get("hipaa") > 0);
        assertEquals(0L, (long) account.consents.get("realWorldEvidence"));
    }

    @Test
    public void theProfileJobStoresTheAccountIdUntilTheServiceEndsTheSession() throws Exception {
        // Cleared so the value read after the run can only come from the job.
        component.alertSoundProvider.get().clear();
        assertEquals(ListenableWorker.Result.success(), run(AccountProfileUpdateJob.class, Data.EMPTY));
        // The job stores the account id through alertSoundProvider.
        assertEquals(account.accountId, component.alertSoundProvider.get().get());
        // The service no longer knows the token (status 5): it is dropped, and signed out the job asks nothing.
        server.tokens.clear();
        // With the token gone the job asks to retry and drops the stored token.
        assertEquals(ListenableWorker.Result.retry(), run(AccountProfileUpdateJob.class, Data.EMPTY));
        assertNull(ConsentPrefs.getUserToken(context));
        // The request count before the signed-out run, to show that run sends no request.
        int requests = server.server.getRequestCount();
        assertEquals(ListenableWorker.Result.success(), run(AccountProfileUpdateJob.class, Data.EMPTY));
        assertEquals(requests, server.server.getRequestCount());
    }

    @Test
    public void thePeriodicLicenceCheckDoesNotPass() throws Exception {
        run(LicenseCheckJob.class, Data.EMPTY);
        // The result is stored asynchronously, so the test waits until the provider holds a value.
        Run.until(() -> component.notificationsEnabledProvider.get().isSet());
        // The licence check does not pass, and the provider is left not holding false.
        assertNotEquals(Boolean.FALSE, component.notificationsEnabledProvider.get().get());
    }
}
