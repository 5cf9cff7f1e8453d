/*
 * Opens the scan result screen without a scan and checks that its fragments and chart subscription
 * are in place and that Add note is disabled. It then advances the main looper's clock past one
 * minute to see the screen close itself.
 */
package com.torvodor.app.ui.scanresult;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    @Test
    public void theScanResultShowsItsChartAndClosesAfterAMinute() {
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class).setup();
        ScanResultActivity activity = controller.get();
        // Idling runs posted work so the fragments and the subscription exist before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.detailFragment);
        assertNotNull(activity.chartFragment);
        assertNotNull(activity.chartSubscription);
        // Without a scan there is no reading to attach a note to.
        assertFalse(activity.addNoteButton.isEnabled());
        // idleFor moves the paused looper's clock forward 61 seconds and runs delayed tasks that
        // fall due in that span. The extra second means a close delayed by exactly a minute has
        // already run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(activity.isFinishing());
    }
}
