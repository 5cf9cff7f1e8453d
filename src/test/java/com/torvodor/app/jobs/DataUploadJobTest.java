/*
 * Runs DataUploadJob through TestListenableWorkerBuilder against a local web service with a
 * signed-in account and downloaded configuration. The first test scans a sensor three times,
 * stores a note, a manual reading and an app error, then runs the job twice: the first run must
 * send one upload with all of them, the second nothing. The second test stores 2001 notes and
 * checks that the job records progress up to the 2000th without counting it as a failure.
 */
package com.torvodor.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.ListenableWorker;

import com.google.gson.JsonArray;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.torvodor.app.Run;
import com.torvodor.app.core.App;
import com.torvodor.app.core.AppError;
import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.AppErrorEntity;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.ScanSensorFragmentTest;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standins.sensor.SensorTag;
import standins.sensor.ShadowNfcV;
import standins.server.WebServiceStandIn;
import unnamed.AppComponent2;
import unnamed.NavigationHelper;

/** The data upload job, run as WorkManager runs it, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataUploadJobTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final AppComponent2 component = (AppComponent2) App.appComponent;
    private WebServiceStandIn server;

    /**
     * Each test starts signed in with the configuration downloaded and with fixed glucose unit,
     * carb unit and scan sound settings.
     */
    @Before
    public void signInAndSetUp() throws Exception {
        server = Run.server(context);
        server.addAccount("ann@example.com", "Secret123");
        Run.signIn(context, "ann@example.com", "Secret123");
        Run.downloadConfiguration();
        component.glucoseUnitProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        component.carbUnitProvider.get().set(CarbohydrateUnit.GRAMS);
        component.scanSoundProvider.get().set(ScanSound.OS_DEFAULT);
    }

    @After
    public void stopServer() throws Exception {
        // Stops the server after each test so the next test starts a fresh one.
        server.stop();
    }

    private void runJob() throws Exception {
        // startWork().get() blocks until the worker finishes; every run is expected to succeed.
        assertEquals(ListenableWorker.Result.success(),
                TestListenableWorkerBuilder.from(context, DataUploadJob.class).build().startWork().get());
    }

    /** Two scans, a note, a manual reading and an error reach the server once; the next run sends nothing new. */
    @Test
    @Config(shadows = ShadowNfcV.class)
    public void newDataIsUploadedOnce() throws Exception {
        // The same serial that the active sensor upload in ServerJobsTest sees after scanning this
        // tag.
        App.appPrefs.edit().putString("activation_in_progress_serial", "0DTAM8DT224").apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SensorTag sensor = new SensorTag(ScanSensorFragmentTest.UID, ScanSensorFragmentTest.PATCH_INFO, ScanSensorFragmentTest.memory(3, 120, 1300));
        // The first scan takes up the sensor started on this phone; the next two read 130 and 146 mg/dL.
        ScanSensorFragmentTest.scan(home, sensor.tag());
        // The second value rises from 120 to 121 and 122 across the three scans, with the third
        // value setting the reading.
        for (int[] scan : new int[][] {{121, 1300}, {122, 1460}}) {
            // The tag keeps its memory array, so the new content is copied into it and the same
            // tag is scanned again.
            System.arraycopy(ScanSensorFragmentTest.memory(3, scan[0], scan[1]), 0, sensor.memory, 0, sensor.memory.length);
            ScanSensorFragmentTest.scan(home, sensor.tag());
        }
        NavigationHelper database = component.sessionProvider.get();
        DateTime now = DateTime.now();
        NoteEntity note = new NoteEntity();
        note.timestampUTC = now.getMillis();
        note.timeZoneLocal = now.getZone().getID();
        note.comment = "lunch";
        database.replaceNote(null, note);
        database.saveManualBg(new ManualBgEntity(now.toLocalDateTime(), now, now.getZone(), 123));
        AppErrorEntity error = new AppErrorEntity();
        error.errorCode = AppError.Reason.SYS_UNEXPECTED.getCode();
        database.addAppError(error);
        runJob();
        // All items go out in one upload.
        assertEquals(1, server.uploads.size());
        String sent = server.uploads.get(0).toString();
        JsonArray glucose = server.uploads.get(0).getAsJsonObject("measurementLog").getAsJsonArray("unscheduledContinuousGlucoseEntries");
        // Only the two later scans appear as unscheduled entries, in scan order.
        assertEquals(2, glucose.size());
        assertEquals(130.0, glucose.get(0).getAsJsonObject().get("valueInMgPerDl").getAsDouble(), 1e-9);
        assertEquals(146.0, glucose.get(1).getAsJsonObject().get("valueInMgPerDl").getAsDouble(), 1e-9);
        assertTrue(sent, sent.contains("lunch"));
        // The manual reading is serialised with the same mg/dL key as the scans, as 123.0.
        assertTrue(sent, sent.contains("\"valueInMgPerDl\":123.0"));
        assertTrue(sent, sent.contains("\"errorCode\":" + AppError.Reason.SYS_UNEXPECTED.getCode()));
        // The running flag is cleared once the job returns.
        assertFalse(DataUploadJob.jobRunning);
        runJob();
        // The second run finds nothing newer than what was sent, so no second upload is recorded.
        assertEquals(1, server.uploads.size());
    }

    /** A batch past the 2000-row cap is sent without counting as a failure. */
    @Test
    public void anUploadCutAt2000NotesIsNoFailure() throws Exception {
        // Starts from no delay, so any delay set by a failure would show up below.
        DataUploadJob.retryDelay = 0;
        AppDatabaseImpl database = (AppDatabaseImpl) component.sessionProvider.get();
        DateTime now = DateTime.now();
        // One batch keeps the 2001 inserts in a single call.
        database.noteDao.callBatchTasks(() -> {
            for (int i = 0; i < 2001; i++) {
                NoteEntity note = new NoteEntity();
                note.timestampUTC = now.getMillis();
                note.timeZoneLocal = now.getZone().getID();
                note.comment = "note " + i;
                database.noteDao.create(note);
            }
            return null;
        });
        runJob();
        // With ids starting at 1 in a fresh table, the recorded last note id of 2000 means the job
        // sent up to the cap and left the 2001st for later.
        assertEquals(2000, database.getUploadDataSent().getLastNoteId());
        // Still zero: the cut batch set no retry delay.
        assertEquals(0, DataUploadJob.retryDelay);
        // No upload status broadcast is sent for a cut batch.
        for (Intent sent : shadowOf((Application) context).getBroadcastIntents()) {
            assertNotEquals("com.jaldalin.app.us.action.UPLOAD_STATUS_CHANGE", sent.getAction());
        }
    }
}
