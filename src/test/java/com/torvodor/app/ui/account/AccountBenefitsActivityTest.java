/*
 * Tests the account benefits screen, which lists three entries and offers two choices. Create
 * account opens the name and birth-date screen with the configured country code. Skip asks for
 * confirmation, and on accept it makes the app accountless and opens the setup wizard. The main
 * looper is idled so the dialog and its result are processed in order.
 */
package com.torvodor.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.settings.SetupWizardActivity;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountBenefitsActivityTest {

    @Test
    public void createAccountAsksForNameAndSkipGoesOnAccountless() {
        AccountBenefitsActivity screen = Robolectric.buildActivity(AccountBenefitsActivity.class).setup().get();
        assertEquals(3, screen.binding.accountBenefitsListView.getAdapter().getCount());

        screen.binding.accountBenefitsButtonCreateAccount.performClick();
        Intent name = shadowOf(screen).getNextStartedActivity();
        assertEquals(NameAndBirthDateActivity.class.getName(), name.getComponent().getClassName());
        // The country code comes from the app configuration, so the test compares against that
        // value instead of a fixed string.
        assertEquals(App.configManager.getString(com.torvodor.app.core.ConfigTag.CountryCode), name.getStringExtra("country_code"));

        // Checking that the app is not yet accountless shows that the change after the click comes
        // from Skip.
        assertFalse(App.appStateMachine.isAccountless());
        screen.binding.accountBenefitsButtonSkip.performClick();
        // The first idle lets the confirmation dialog appear. The second idle, after accept, lets
        // the state change and the navigation finish before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alertDialog_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.appStateMachine.isAccountless());
        assertEquals(SetupWizardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
