/*
 * Tests the name and birth date step of account creation. fill() builds a filled-in screen, and
 * setInternet sets the active network's capabilities before each test calls fill(). With internet,
 * submit starts the registration screen with the entered details; without it, only a network
 * dialog appears.
 */
package com.torvodor.app.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.torvodor.app.ui.account.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NameAndBirthDateActivityTest {

    private NameAndBirthDateActivity fill() {
        // The country code arrives as an intent extra and is expected back on the registration
        // intent.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NameAndBirthDateActivity.class).putExtra("country_code", "US");
        NameAndBirthDateActivity screen = Robolectric.buildActivity(NameAndBirthDateActivity.class, start).setup().get();
        assertEquals("Create account", screen.getTitle().toString());
        assertEquals("First name", screen.firstNameInput.getHint());
        assertEquals("Last name", screen.lastNameInput.getHint());
        assertEquals("Date of birth", screen.dateOfBirthInput.getHint());
        screen.firstNameInput.setText("Ann");
        screen.lastNameInput.setText("Lee");
        // With both names filled, submit stays off until a date is chosen.
        assertFalse(screen.submitButton.isEnabled());
        // DatePicker months count from zero, so 4 is May, and the registration extra is checked as
        // 1990-05-17.
        screen.onDateSet(null, 1990, 4, 17);
        assertTrue(screen.submitButton.isEnabled());
        return screen;
    }

    private void setInternet(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A new capabilities object starts empty, so when on is false the active network reports
        // no internet.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (on) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void submitStartsTheRegistrationWithTheEnteredDetails() {
        setInternet(true);
        NameAndBirthDateActivity screen = fill();
        screen.submitButton.performClick();
        // With internet the network dialog is never created, not merely hidden.
        assertNull(screen.networkDialog);
        Intent next = null;
        // Real sleeps are mixed with looper idles, giving the next screen up to 100 × 100 ms = 10
        // s to start. Idling alone would run only what is already queued on the main looper.
        for (int i = 0; i < 100 && next == null; i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ann", next.getStringExtra("firstName"));
        assertEquals("Lee", next.getStringExtra("lastName"));
        assertEquals("US", next.getStringExtra("countryCode"));
        assertEquals(new org.joda.time.LocalDate(1990, 5, 17), next.getSerializableExtra("dateOfBirth"));
        // The progress dialog shown while submitting must be gone once the next screen has
        // started.
        assertFalse(screen.progressDialog5.isShowing());
    }

    @Test
    public void withoutANetworkSubmitOnlyTellsTheUser() {
        setInternet(false);
        NameAndBirthDateActivity screen = fill();
        screen.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.networkDialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
