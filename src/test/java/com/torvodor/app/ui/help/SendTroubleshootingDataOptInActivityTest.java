/*
 * Tests the troubleshooting opt-in screen's three buttons, each on its own instance. Declining
 * finishes the screen and starts nothing. After the file logger is set up and two lines are
 * logged, the test polls the log directory until the first file holds the info line and checks
 * that "secret" from the debug line is absent. Accepting must then start a chooser around an
 * ACTION_SEND_MULTIPLE share of exactly that file through the app's file provider, with read
 * permission. The privacy button opens AgreementView.
 */
package com.torvodor.app.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import com.torvodor.app.ui.settings.AgreementView;

import unnamed.FileLogger;
import unnamed.Logger;
import unnamed.LoggerSetup;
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

        // What the app logs is written to its log file, which Accept sends.
        LoggerSetup.init(ApplicationProvider.getApplicationContext());
        Logger.tree.debug("password=secret");
        Logger.tree.info("troubleshooting line");
        File[] files = FileLogger.Companion.getInstance(decline).getLogDir().listFiles();
        // The file can appear or fill after the log calls return, so this polls every 10 ms, up to
        // 500 tries (about five seconds), until a file exists and the first one has the line.
        for (int i = 0; i < 500 && (files.length == 0 || !Files.readString(files[0].toPath()).contains("troubleshooting line")); i++) {
            Thread.sleep(10);
            files = FileLogger.Companion.getInstance(decline).getLogDir().listFiles();
        }
        assertTrue(Files.readString(files[0].toPath()).contains("troubleshooting line"));
        // The value from the debug line must not reach the file that Accept will share.
        assertFalse(Files.readString(files[0].toPath()).contains("secret"));
        SendTroubleshootingDataOptInActivity accept = Robolectric.buildActivity(SendTroubleshootingDataOptInActivity.class).setup().get();
        accept.acceptButton.performClick();
        Intent chooser = shadowOf(accept).getNextStartedActivity();
        // The chooser carries the real share intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> logs = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(1, logs.size());
        assertEquals("com.jaldalin.app.us.fileprovider", logs.get(0).getAuthority());
        // The URI path ends with the log file's name, so the shared file is the one checked above.
        assertTrue(logs.get(0).getPath().endsWith("/" + files[0].getName()));
        // Without the read grant, the app that receives the content URI could not open it.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(accept.isFinishing());

        // The privacy notice the screen refers to can be read first.
        SendTroubleshootingDataOptInActivity read = Robolectric.buildActivity(SendTroubleshootingDataOptInActivity.class).setup().get();
        read.viewPrivacyPolicyButton.performClick();
        assertEquals(AgreementView.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
    }
}
