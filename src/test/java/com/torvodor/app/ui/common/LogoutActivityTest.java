/*
 * Checks sign-out in two stages against a local web service started before each test and stopped
 * after. First, the logout screen must clear the user token at once, keep it as the previous token
 * and queue a job tagged "signout_upload_tag". Then running SignOutUploadJob directly must report
 * that token to the server and clear the previous one.
 */
package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.torvodor.app.Run;
import com.torvodor.app.jobs.SignOutUploadJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.server.WebServiceStandIn;
import unnamed.ConsentPrefs;

@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {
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

    @Test
    public void signingOutEndsTheSessionHereAndThenOnTheServer() throws Exception {
        server.addAccount("ann@example.com", "Secret123");
        Run.signIn(context, "ann@example.com", "Secret123");
        // Kept so the checks below can compare it with the previous token and with what the server
        // received.
        String token = ConsentPrefs.getUserToken(context);
        // The configuration was downloaded before (the job waits for it).
        Run.downloadConfiguration();

        Robolectric.buildActivity(LogoutActivity.class).setup();
        assertNull(ConsentPrefs.getUserToken(context));
        assertEquals(token, ConsentPrefs.getPreviousUserToken(context));
        assertFalse(WorkManager.getInstance(context).getWorkInfosByTag("signout_upload_tag").get().isEmpty());

        // The job runs directly through TestListenableWorkerBuilder instead of waiting on
        // WorkManager's scheduling; get() waits for its result.
        ListenableWorker.Result result = TestListenableWorkerBuilder.from(context, SignOutUploadJob.class).build().startWork().get();
        assertEquals(ListenableWorker.Result.success(), result);
        // Exactly one sign-out reached the server, carrying the old token.
        assertEquals(java.util.List.of(token), server.signedOutTokens);
        assertNull(ConsentPrefs.getPreviousUserToken(context));
    }
}
