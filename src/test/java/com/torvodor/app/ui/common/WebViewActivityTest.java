/*
 * Tests the web page screen, each time built from an Intent with the main looper drained before
 * any check. With a "url" extra, the page is loaded into the web view, and a page start after a
 * finished page shows the progress dialog again. The "applySensor" action pages its help steps
 * through a ViewPager2. With "web_view_client_type" 1, a second screen shows its own progress
 * dialog, and with configuration from a local test server the screen loads that server's
 * "connectedapps" path.
 */
package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.viewpager2.widget.ViewPager2;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;

import unnamed.SensorHelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standins.server.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The full setup runs create, start and resume, and idling the main looper runs work posted
     * during setup before the caller looks at the screen.
     */
    private WebViewActivity open(Intent intent) {
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aPageIsLoadedAndSensorHelpIsPagedByStep() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://localhost/guide.html");
        WebView web = open(page).findViewById(R.id.webView_core);
        assertEquals("http://localhost/guide.html", shadowOf(web).getLastLoadedUrl());
        // A further page loaded in the same screen shows the progress again.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/guide.html", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/guide.html");
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/next.html", null);
        // The latest dialog is the progress dialog, showing again after the second start even
        // though the first page had finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent help = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).setAction("applySensor");
        WebViewActivity screen = open(help);
        ViewPager2 pager = screen.findViewById(R.id.viewPager);
        // The pager has one page per step listed for the action, and the next check needs more
        // than one, so a single fallback page cannot pass.
        assertEquals(SensorHelpFragment.stepsFor("applySensor").size(), pager.getAdapter().getItemCount());
        assertTrue(pager.getAdapter().getItemCount() > 1);
    }

    /** Connected apps opened over a page whose progress dialog was shown: it shows its own. */
    @Test
    public void connectedAppsOpensOverAnotherPage() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://localhost/guide.html");
        WebView web = open(page).findViewById(R.id.webView_core);
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/guide.html", null);
        // This is the first screen's progress dialog, taken before a second screen is opened.
        Dialog first = ShadowDialog.getLatestDialog();
        open(new Intent(page).putExtra("web_view_client_type", 1));
        // A different instance means the second screen built its own dialog and did not reuse the
        // first.
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void connectedAppsLoadsTheAccountsConsentPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebServiceStandIn server = Run.server(context);
        // The server is stopped in finally, so a failed assertion does not leave it running into
        // later tests.
        try {
            Run.downloadConfiguration();
            WebView web = open(new Intent(context, WebViewActivity.class).putExtra("web_view_client_type", 1)).findViewById(R.id.webView_core);
            // The load can come after the screen opens, so Run.until polls for a loaded URL and
            // its result is asserted before the URL is compared.
            assertTrue(Run.until(() -> shadowOf(web).getLastLoadedUrl() != null));
            assertEquals(server.baseUrl() + "connectedapps", shadowOf(web).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
