package com.torvodor.app.ui.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    @Test
    public void opensTheRequestedReportPage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StatsActivity.class)
                .putExtra("reportId", R.id.navigation_item_time_in_target);
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StatsActivity.PAGES.size(), activity.tabLayout.getTabCount());
        assertEquals(1, activity.pager.getCurrentItem());
        System.out.println("TABS " + activity.tabLayout.getTabAt(1).getText());
        System.out.println("FRAGS " + activity.getSupportFragmentManager().getFragments());
    }
}
