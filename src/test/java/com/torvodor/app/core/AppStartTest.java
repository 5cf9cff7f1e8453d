/*
 * Starts the App under Robolectric and checks what its onCreate leaves behind: the dependency
 * graph, a first-screen intent and the migrated settings. UpgradedApp writes settings under the
 * old integer keys before delegating to App.onCreate, so the migration runs against them.
 * Robolectric creates the Application before each test, so the static App fields are set by the
 * time each test body runs.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppComponent2;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** An App started where an earlier version left its settings under the integer keys. */
    public static class UpgradedApp extends App {
        @Override
        public void onCreate() {
            // commit rather than apply writes synchronously, so the old values are stored before
            // super.onCreate looks for them.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putInt("KEY_GLUCOSE_UNITS", 1)
                    .putInt("KEY_SCAN_SOUND", 0)
                    .putString("KEY_CARB_UNITS", "grams")
                    .commit();
            super.onCreate();
        }
    }

    @Test
    public void freshInstallBuildsTheGraphAndPicksAFirstScreen() {
        assertNotNull(App.configManager);
        // A first screen was chosen: the injected intent resolves to a concrete component.
        assertNotNull(((AppComponent2) App.appComponent).intentProvider.get().getComponent());
        // On a fresh install there is nothing to migrate, so no V2 key is written.
        assertFalse(App.appPrefs.contains("KEY_GLUCOSE_UNITS_V2"));
    }

    @Test
    @Config(application = UpgradedApp.class)
    public void upgradeMovesIntegerSettingsToTheirV2KeysAndDropsOthers() {
        SharedPreferences prefs = App.appPrefs;
        // Following the migration, stored integer 1 becomes MMOL_PER_LITER_APPROXIMATE and stored
        // 0 becomes VIBE_ONLY, each saved under its V2 key as the enum name.
        assertEquals(GlucoseUnit.MMOL_PER_LITER_APPROXIMATE.name(), prefs.getString("KEY_GLUCOSE_UNITS_V2", null));
        assertEquals(ScanSound.VIBE_ONLY.name(), prefs.getString("KEY_SCAN_SOUND_V2", null));
        assertFalse(prefs.contains("KEY_GLUCOSE_UNITS"));
        assertFalse(prefs.contains("KEY_SCAN_SOUND"));
        // The carb unit setting is dropped and not carried over to a V2 key.
        assertFalse(prefs.contains("KEY_CARB_UNITS"));
        assertFalse(prefs.contains("KEY_CARB_UNITS_V2"));
    }
}
