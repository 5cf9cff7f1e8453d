/*
 * Checks how NFC tags reach NFCScanActivity. tap resolves a tech-discovered intent within the app
 * package as the system would. It requires the resolved activity to be exported and one of its
 * tech lists to be covered by the tag, then builds the activity with that intent. The test expects
 * tags to be passed on to HomeActivity and the activity to finish, and nothing to be passed on
 * while App.nfcScanChannelOpen is set.
 */
package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NFCScanActivityTest {

    /**
     * The tag as Android's NFC service hands it on: to the exported activity whose TECH_DISCOVERED
     * filter resolves and one of whose tech lists the tag's technologies cover.
     */
    private NFCScanActivity tap(Tag tag) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setPackage(app.getPackageName())
                .putExtra(NfcAdapter.EXTRA_TAG, tag);
        // GET_META_DATA fills activityInfo.metaData, which holds the resource id of the tech lists
        // under the action's name.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.GET_META_DATA).activityInfo;
        assertTrue(info.exported);
        XmlResourceParser techLists = app.getResources().getXml(info.metaData.getInt(NfcAdapter.ACTION_TECH_DISCOVERED));
        List<String> list = new ArrayList<>();
        boolean matched = false;
        // Each tech-list element collects its tech names into list; at its end tag the tag matches
        // if its technologies include all of them, so one fully covered list is enough. For
        // example, a list naming only android.nfc.tech.NfcV is covered by a tag whose tech list
        // contains NfcV.
        for (int event = techLists.next(); event != XmlResourceParser.END_DOCUMENT; event = techLists.next()) {
            if (event == XmlResourceParser.START_TAG && techLists.getName().equals("tech-list")) {
                list.clear();
            } else if (event == XmlResourceParser.TEXT) {
                list.add(techLists.getText().trim());
            } else if (event == XmlResourceParser.END_TAG && techLists.getName().equals("tech-list")) {
                matched |= Arrays.asList(tag.getTechList()).containsAll(list);
            }
        }
        assertTrue(matched);
        // The intent now names the resolved component, so the screen receives it as it would from
        // the system.
        return Robolectric.buildActivity(NFCScanActivity.class, intent.setClassName(app, info.name)).setup().get();
    }

    @Test
    public void aBackgroundTagGoesToHomeUnlessAScanIsRunning() throws Exception {
        // Turns on the NFC feature so the app sees an NFC-capable device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 0L);

        NFCScanActivity screen = tap(tag);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_background_sensor_scan", false));
        assertEquals(tag, home.getParcelableExtra(NfcAdapter.EXTRA_TAG));
        assertTrue(screen.isFinishing());

        Tag pen = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NFC_A, TagTechnology.ISO_DEP},
                new Bundle[]{new Bundle(), new Bundle()}, 0L);
        assertEquals(pen, shadowOf(tap(pen)).getNextStartedActivity().getParcelableExtra(NfcAdapter.EXTRA_TAG));

        // A static flag, so it is reset in finally to keep it from reaching other tests.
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
