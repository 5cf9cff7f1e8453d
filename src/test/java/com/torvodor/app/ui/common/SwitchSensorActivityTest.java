/*
 * Checks the sensor-switch screen against the app's shared switch controller. The test marks a
 * switch as in progress and starts the screen. The how-to-scan link must start an activity with
 * the "scanSensor" action and leave the flag set. The cancel button must then clear the flag and
 * finish the screen.
 */
package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torvodor.app.core.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppComponent2;
import unnamed.SensorSwitchController;

@RunWith(RobolectricTestRunner.class)
public class SwitchSensorActivityTest {

    @Test
    public void cancellingTheSwitchClearsItsFlagAndHowToScanOpensTheGuide() {
        SensorSwitchController switching = ((AppComponent2) App.appComponent).sensorSwitchControllerProvider.get();
        switching.setSwitching(true);
        SwitchSensorActivity screen = Robolectric.buildActivity(SwitchSensorActivity.class).setup().get();
        screen.howToScanText.performClick();
        assertEquals("scanSensor", shadowOf(screen).getNextStartedActivity().getAction());
        // The flag is still set after the guide opens, so the later false can only come from the
        // cancel button.
        assertTrue(switching.switching);
        screen.cancelButton.performClick();
        assertFalse(switching.switching);
        assertTrue(screen.isFinishing());
    }
}
