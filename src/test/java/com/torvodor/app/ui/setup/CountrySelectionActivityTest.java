/*
 * Starts country selection as if opened from the app tour and checks that the country field shows
 * the configured country code. It then clicks next and expects the app state machine to move to
 * account creation and the agreement screen to open.
 */
package com.torvodor.app.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.core.state.AppStateValue;
import com.torvodor.app.types.ActivitySource;
import com.torvodor.app.ui.settings.AgreementView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountrySelectionActivityTest {

    @Test
    public void nextOpensTheAgreementsForTheShownCountry() {
        Intent start = CountrySelectionActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), ActivitySource.APP_TOUR_ACTIVITY);
        CountrySelectionActivity screen = Robolectric.buildActivity(CountrySelectionActivity.class, start).setup().get();
        assertEquals(App.configManager.getString(ConfigTag.CountryCode), screen.getCountryField().getText().toString());

        screen.getNextButton().performClick();
        // The click's effects are posted to the main looper, so the looper is drained before the
        // state and the started intent are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppStateValue.ACCOUNT_CREATE, App.appStateMachine.getCurrentState());
        assertEquals(AgreementView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
