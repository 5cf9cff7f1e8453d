package com.torvodor.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.torvodor.app.Run;
import com.torvodor.app.core.App;
import com.torvodor.app.core.AppError;
import com.torvodor.app.database.AppErrorEntity;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.server.WebServiceStandIn;
import unnamed.AppComponent2;
import unnamed.NavigationHelper;

/** The data upload job, run as WorkManager runs it, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataUploadJobTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final AppComponent2 component = (AppComponent2) App.appComponent;
    private WebServiceStandIn server;

    @Before
    public void signInAndSetUp() throws Exception {
        server = new WebServiceStandIn(context);
        server.start();
        Run.online(context);
        server.addAccount("ann@example.com", "Secret123");
        Run.signIn(context, "ann@example.com", "Secret123");
        Run.downloadConfiguration();
        component.glucoseUnitProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        component.carbUnitProvider.get().set(CarbohydrateUnit.GRAMS);
        component.scanSoundProvider.get().set(ScanSound.OS_DEFAULT);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private void runJob() throws Exception {
        assertEquals(ListenableWorker.Result.success(),
                TestListenableWorkerBuilder.from(context, DataUploadJob.class).build().startWork().get());
    }

    /** A note, a manual reading and an error reach the server once; the next run sends nothing new. */
    @Test
    public void newDataIsUploadedOnce() throws Exception {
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
        assertEquals(1, server.uploads.size());
        String sent = server.uploads.get(0).toString();
        assertTrue(sent, sent.contains("lunch"));
        assertTrue(sent, sent.contains("\"valueInMgPerDl\":123.0"));
        assertTrue(sent, sent.contains("\"errorCode\":" + AppError.Reason.SYS_UNEXPECTED.getCode()));
        assertFalse(DataUploadJob.jobRunning);
        runJob();
        assertEquals(1, server.uploads.size());
    }
}
