package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppComponent2;

@RunWith(RobolectricTestRunner.class)
public class DataMigrationActivityTest {

    private DataMigrationActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataMigrationActivity.class).setAction("initialCopy");
        return Robolectric.buildActivity(DataMigrationActivity.class, intent).setup().get();
    }

    private static boolean done() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataMigrationActivityPrefs", Context.MODE_PRIVATE).getBoolean("done", false);
    }

    @Test
    public void withoutAnEarlierAppTheCopyIsSkippedAndTheAppGoesOn() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("DataMigrationActivityPrefs", Context.MODE_PRIVATE).edit().putString("sasSha1", "x").commit();
        ShadowStatFs.registerStats(context.getFilesDir(), 100000, 100000, 100000);
        DataMigrationActivity screen = start();
        assertTrue(done());
        assertFalse(DataMigrationActivity.hasPendingMigration(context));
        assertEquals(((AppComponent2) App.appComponent).intentProvider.get().getComponent(), shadowOf(screen).getNextStartedActivity().getComponent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withTooLittleStorageTheUserIsToldBeforeTheAppGoesOn() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100, 100);
        DataMigrationActivity screen = start();
        assertFalse(done());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alertDialog_accept).performClick();
        assertTrue(done());
        assertTrue(screen.isFinishing());
    }
}
