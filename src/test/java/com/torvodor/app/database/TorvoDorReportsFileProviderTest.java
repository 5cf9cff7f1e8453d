/*
 * Checks that TorvoDorReportsFileProvider gives a shared report file a readable name. The provider
 * is registered from the manifest entry for its authority, a temp report is written into the cache
 * reports folder, and its content URI is queried for the OpenableColumns display name and size.
 */
package com.torvodor.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TorvoDorReportsFileProviderTest {

    /** A shared report is offered under its title and extension, without the temp-file part. */
    @Test
    public void servesReportUnderItsShownName() throws Exception {
        // Must match the authority the manifest declares, since the provider info is looked up by
        // it.
        String authority = "com.jaldalin.app.us.fileprovider";
        Context context = RuntimeEnvironment.getApplication();
        // Registered as the manifest declares it (authority, granted URI permissions, paths).
        Robolectric.buildContentProvider(TorvoDorReportsFileProvider.class).create(context
                .getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA));
        // getUriForFile only maps files under a root declared in the provider's paths; the test
        // relies on cache/reports being one of them.
        File dir = new File(context.getCacheDir(), "reports");
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // createTempFile puts random digits between prefix and suffix, giving a name like "Daily
        // Patterns" + SEPARATOR + digits + ".png"; the provider must drop the separator and digits
        // to show "Daily Patterns.png".
        File report = File.createTempFile("Daily Patterns" + TorvoDorReportsFileProvider.SEPARATOR, ".png", dir);
        try (FileOutputStream out = new FileOutputStream(report)) {
            // Three bytes, so the SIZE column must report 3.
            out.write(new byte[] {1, 2, 3});
        }

        Uri uri = FileProvider.getUriForFile(context, authority, report);
        // The projection order fixes the cursor indices: 0 is the display name, 1 the size.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Daily Patterns.png", cursor.getString(0));
            assertEquals(3, cursor.getLong(1));
        }
    }
}
