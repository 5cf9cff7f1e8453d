package com.torvodor.app.ui.apptour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTourActivityTest {

    @Test
    public void theTourShowsItsPagesAndLeadsToAnAccountOrSignIn() {
        AppTourActivity tour = Robolectric.buildActivity(AppTourActivity.class).setup().get();
        assertTrue(tour.tourPager.getAdapter().getItemCount() > 0);

        tour.getStartedView.performClick();
        Intent next = shadowOf(tour).getNextStartedActivity();
        assertEquals(AccountBenefitsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_account_required", false));

        tour.signInButton.performClick();
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }
}
