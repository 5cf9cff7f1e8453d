/*
 * Tests that the statistics screen keeps its pager, tab bar and navigation drawer on the same
 * report. A reportId extra picks the opening page, a pick in the drawer turns the pager and tabs,
 * and with no extra the first page opens.
 */
package com.torvodor.app.ui.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    /**
     * Native graphics mode gives real text layout, so getLineCount below reflects how each tab
     * title wraps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensTheRequestedReportAndFollowsTheDrawer() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StatsActivity.class)
                .putExtra("reportId", R.id.navigation_item_time_in_target);
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StatsActivity.PAGES.size(), activity.tabLayout.getTabCount());
        // The time-in-target report is page 1 of PAGES, so this extra must select index 1.
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(activity.getString(R.string.navigation_drawer_time_in_target), activity.tabLayout.getTabAt(1).getText().toString());
        // Index 1 of the fragment manager's list is expected to hold the report fragment shown on
        // page 1.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof unnamed.TimeInTargetFragment);
        // Each report's tab reads whole, on one line.
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            // Each tab uses a custom TextView, so its line count can be read directly.
            TextView title = (TextView) activity.tabLayout.getTabAt(i).getCustomView();
            assertEquals(title.getText().toString(), 1, title.getLineCount());
        }

        // A report picked in the drawer turns the pager and the tabs to its page.
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_item_daily_graph, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected index is looked up in PAGES rather than written as a number, so reordering
        // the pages does not break the test.
        int dailyGraph = StatsActivity.PAGES.indexOf(StatsActivity.StatsPage.DAILY_GRAPH);
        assertEquals(dailyGraph, activity.pager.getCurrentItem());
        assertEquals(dailyGraph, activity.tabLayout.getSelectedTabPosition());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.navigation_item_daily_graph).isChecked());
    }

    @Test
    public void aPlainIntentOpensTheFirstReport() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StatsActivity.class);
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a reportId extra, both the pager and the tabs start at 0.
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals(0, activity.tabLayout.getSelectedTabPosition());
    }
}
