/*
 * Tests the trampoline activity that a tapped alarm notification opens. A helper launches it with
 * the tap action and an optional notification type. With a type, the activity starts HomeActivity,
 * leaves job 1005 pending with the JobScheduler and finishes. With no type, it starts nothing but
 * still finishes.
 */
package com.torvodor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;

import com.torvodor.app.types.GlucoseNotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTrampolineActivityTest {

    /**
     * Builds the trampoline through resume, so whatever it does on launch is done when this
     * returns. A null type leaves the extra out altogether instead of passing a default value.
     */
    private AlarmTrampolineActivity route(String action, Integer type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmTrampolineActivity.class).setAction(action);
        if (type != null) {
            intent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type);
        }
        return Robolectric.buildActivity(AlarmTrampolineActivity.class, intent).setup().get();
    }

    @Test
    public void aTappedAlarmGoesToTheAlarmServiceAndOpensHome() {
        AlarmTrampolineActivity trampoline = route("com.jaldalin.app.us.action.ALARM_TAPPED", GlucoseNotificationType.LOW_GLUCOSE.getSerializedValue());
        assertEquals(HomeActivity.class.getName(), shadowOf(trampoline).getNextStartedActivity().getComponent().getClassName());
        // The job id is read back from the system JobScheduler. The tap counts as handed to the
        // alarm service only if a pending job with that id exists.
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(1005));
        assertTrue(trampoline.isFinishing());

        // Without a notification type nothing is routed.
        trampoline = route("com.jaldalin.app.us.action.ALARM_TAPPED", null);
        // Even without a type the activity finishes, so an empty trampoline is never left on
        // screen.
        assertNull(shadowOf(trampoline).getNextStartedActivity());
        assertTrue(trampoline.isFinishing());
    }
}
