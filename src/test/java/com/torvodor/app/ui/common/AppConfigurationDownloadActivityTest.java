/*
 * Runs the configuration download screen against a local web service that is started before and
 * stopped after each test. The test waits until the screen finishes, then checks that the cached
 * configuration's baseUrl is the server's own and that the licence check screen is started next.
 */
package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonParser;
import com.torvodor.app.Run;
import com.torvodor.app.core.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.server.WebServiceStandIn;
import unnamed.AppComponent2;

@RunWith(RobolectricTestRunner.class)
public class AppConfigurationDownloadActivityTest {
    private WebServiceStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new WebServiceStandIn(ApplicationProvider.getApplicationContext());
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void theDownloadedConfigurationIsCachedAndTheNextScreenStarts() throws Exception {
        AppConfigurationDownloadActivity activity = Robolectric.buildActivity(AppConfigurationDownloadActivity.class).setup().get();
        // Fails if Run.until gives up before the screen starts finishing.
        assertTrue(Run.until(activity::isFinishing));
        String cached = ((AppComponent2) App.appComponent).tokenProvider.get().getCachedConfig();
        // The cached string is parsed as a JSON object; a matching baseUrl shows the configuration
        // came from this server.
        assertEquals(server.baseUrl(), JsonParser.parseString(cached).getAsJsonObject().get("baseUrl").getAsString());
        // The licence check stays in force, so it is the next screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicenseCheckActivity.class.getName(), next.getComponent().getClassName());
    }
}
