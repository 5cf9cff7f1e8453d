package com.torvodor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.DataMigrationActivity;
import com.torvodor.app.ui.common.LicenseCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppComponent2;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallOpensTheLicenceCheck() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LicenseCheckActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void behindTheLicenceCheckAFreshInstallCopiesAnEarlierInstallationsData() {
        AppComponent2 component = (AppComponent2) App.appComponent;
        component.notificationsEnabledProvider.get().set(false);
        Intent next = component.intentProvider.get();
        assertEquals(DataMigrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("initialCopy", next.getAction());
    }
}
