package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NFCScanActivityTest {

    private NFCScanActivity tap(Tag tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NFCScanActivity.class)
                .setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        return Robolectric.buildActivity(NFCScanActivity.class, intent).setup().get();
    }

    @Test
    public void aBackgroundTagGoesToHomeUnlessAScanIsRunning() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 0L);

        NFCScanActivity screen = tap(tag);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_background_sensor_scan", false));
        assertEquals(tag, home.getParcelableExtra(NfcAdapter.EXTRA_TAG));
        assertTrue(screen.isFinishing());

        App.nfcScanChannelOpen = true;
        try {
            screen = tap(tag);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertTrue(screen.isFinishing());
        } finally {
            App.nfcScanChannelOpen = false;
        }
    }
}
