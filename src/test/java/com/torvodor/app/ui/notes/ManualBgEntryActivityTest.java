/*
 * Drives the manual blood-glucose entry screen under Robolectric. It starts the screen with a time
 * extra, presses Done once with an empty field and once with a number, then reads the stored
 * entries back through the app component's session. The check for exactly one stored entry depends
 * on the empty attempt storing nothing.
 */
package com.torvodor.app.ui.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.core.App;
import com.torvodor.app.database.ManualBgEntity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.AppComponent2;

@RunWith(RobolectricTestRunner.class)
public class ManualBgEntryActivityTest {

    /** A typed finger-stick value is stored at the chosen time; an empty field is refused. */
    @Test
    public void enteredBloodGlucoseIsStored() {
        DateTime time = new DateTime(2024, 3, 20, 7, 30, DateTimeZone.forID("America/New_York"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ManualBgEntryActivity.class)
                .putExtra("com.jaldalin.app.us.extras.DATE_TIME", time);
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible, so its views can be clicked straight away.
        ManualBgEntryActivity activity = Robolectric.buildActivity(ManualBgEntryActivity.class, intent).setup().get();

        activity.numberInput.setText("");
        activity.doneButton.performClick();
        // The form stays open because the empty value was refused.
        assertFalse(activity.isFinishing());

        activity.numberInput.setText("123");
        activity.doneButton.performClick();
        assertTrue(activity.isFinishing());
        List<ManualBgEntity> stored = ((AppComponent2) App.appComponent).sessionProvider.get().getAllManualBgs();
        // Exactly one entry is expected, so the refused empty attempt must have stored nothing.
        assertEquals(1, stored.size());
        assertEquals(123, stored.get(0).value);
        // The stored UTC timestamp equals the extra's instant in milliseconds, so the zone used to
        // build the time does not change the expected value.
        assertEquals(time.getMillis(), stored.get(0).timestampUtc);
    }
}
