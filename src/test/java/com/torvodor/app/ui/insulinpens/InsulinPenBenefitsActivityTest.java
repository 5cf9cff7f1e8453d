/*
 * Opens the pen benefits screen and drains the main looper so its list is filled. It checks that
 * the list has three entries and that the get-started button starts the pen wizard.
 */
package com.torvodor.app.ui.insulinpens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.jaldalin.app.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsulinPenBenefitsActivityTest {

    @Test
    public void getStartedOpensThePenWizard() {
        InsulinPenBenefitsActivity activity = Robolectric.buildActivity(InsulinPenBenefitsActivity.class).setup().get();
        // Idling runs work posted during setup before the list adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.insulinPenBenefits_listView);
        assertEquals(3, list.getAdapter().getCount());

        activity.findViewById(R.id.insulinPenBenefits_button_getStarted).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsulinPenWizardActivity.class.getName(), next.getComponent().getClassName());
    }
}
