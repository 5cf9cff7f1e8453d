package com.torvodor.app.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import com.torvodor.app.ui.settings.AgreementView;

import unnamed.FileLogger;
import unnamed.ProcessStatics;

@RunWith(RobolectricTestRunner.class)
public class SendTroubleshootingDataOptInActivityTest {

    @Test
    public void acceptSendsTheLogFilesAndDeclineSendsNothing() throws Exception {
        ProcessStatics.reset();
        SendTroubleshootingDataOptInActivity decline = Robolectric.buildActivity(SendTroubleshootingDataOptInActivity.class).setup().get();
        decline.declineButton.performClick();
        assertTrue(decline.isFinishing());
        assertNull(shadowOf(decline).getNextStartedActivity());

        SendTroubleshootingDataOptInActivity accept = Robolectric.buildActivity(SendTroubleshootingDataOptInActivity.class).setup().get();
        File log = new File(FileLogger.Companion.getInstance(accept).getLogDir(), "log.txt");
        assertTrue(log.createNewFile());
        accept.acceptButton.performClick();
        Intent chooser = shadowOf(accept).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> logs = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(1, logs.size());
        assertEquals("com.jaldalin.app.us.fileprovider", logs.get(0).getAuthority());
        assertTrue(logs.get(0).getPath().endsWith("/log.txt"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(accept.isFinishing());

        // The privacy notice the screen refers to can be read first.
        SendTroubleshootingDataOptInActivity read = Robolectric.buildActivity(SendTroubleshootingDataOptInActivity.class).setup().get();
        read.viewPrivacyPolicyButton.performClick();
        assertEquals(AgreementView.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
    }
}
