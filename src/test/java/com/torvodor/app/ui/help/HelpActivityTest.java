/*
 * Finds the event-log row in the help list by its title string, clicks it through the list's
 * shadow, and checks that it starts the event log screen. It also checks that the privacy notice
 * is the second-to-last row.
 */
package com.torvodor.app.ui.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.jaldalin.app.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void aHelpRowOpensItsScreen() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ListAdapter rows = help.helpItemList.getAdapter();
        // This stays -1 if no row has the title; if several rows match, the last match wins.
        int eventLog = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).toString().equals(help.getString(R.string.helpItemTitleEventLog))) {
                eventLog = i;
            }
        }
        shadowOf(help.helpItemList).performItemClick(eventLog);
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(EventLogActivity.class.getName(), next.getComponent().getClassName());
        // The app's agreements follow the built-in rows.
        assertEquals(help.getString(R.string.privacyNoticeTitle), rows.getItem(rows.getCount() - 2).toString());
    }
}
