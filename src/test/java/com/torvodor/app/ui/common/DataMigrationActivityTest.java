/*
 * Tests the data migration screen. The main test builds an earlier installation on disk: a notes
 * database with two notes and a sensor database with stored readings. It installs a package
 * carrying a migration service and binds that service to an in-test binder that hands out both
 * files. It then runs the "initialCopy" and "finalCopy" passes, building each screen from the
 * intent the previous one started, and checks the copied notes in the logbook and the readings in
 * the time-in-target report. The other tests cover the skip when no earlier app exists and the
 * low-storage dialog, also after the screen is recreated.
 */
package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.IBinder;

import com.jaldalin.app.us.R;
import com.renrorix.flashglucose.sensorabstractionservice.database.AndroidSqliteDatabase;
import com.torvodor.app.core.App;
import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.logbook.LogbookListActivity;
import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.stats.StatsActivity;

import org.joda.time.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import unnamed.AppComponent2;
import unnamed.DataMigrationService;
import unnamed.StoredReadings;
import unnamed.TimeInTargetFragment;

@RunWith(RobolectricTestRunner.class)
public class DataMigrationActivityTest {

    /**
     * Builds the first pass of the copy, chosen by the "initialCopy" action.
     */
    private DataMigrationActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataMigrationActivity.class).setAction("initialCopy");
        return Robolectric.buildActivity(DataMigrationActivity.class, intent).setup().get();
    }

    /** The earlier installation's migration service: it hands out its sensor database and notes. */
    static class EarlierInstallation extends DataMigrationService.Stub {
        final File sensorData;
        final File notes;
        /**
         * Set only by clearExport, so the test can see whether the screen asked the earlier app to
         * drop its export.
         */
        boolean cleared;

        EarlierInstallation(File sensorData, File notes) {
            this.sensorData = sensorData;
            this.notes = notes;
            // Registers this object as the local interface for that descriptor, so a
            // queryLocalInterface for it inside this process returns this object itself rather
            // than a proxy.
            attachInterface(this, "com.jaldalin.app.datamigration.IDataMigration");
        }

        @Override
        public void clearExport() {
            cleared = true;
        }

        @Override
        public String getExportPath() {
            // The export side is the sensor database and the import side the notes database,
            // matching the constructor's two files.
            return sensorData.getPath();
        }

        @Override
        public Uri getExportUri() {
            return Uri.fromFile(sensorData);
        }

        @Override
        public String getImportPath() {
            return notes.getPath();
        }

        @Override
        public Uri getImportUri() {
            return Uri.fromFile(notes);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Runs the copy the intent names and returns the screen it opens next. */
    private static Intent copy(Intent intent) throws Exception {
        DataMigrationActivity screen = Robolectric.buildActivity(DataMigrationActivity.class, intent).setup().get();
        // Waits until the screen is finishing, so the intent read next is the one it started on
        // leaving, or null if it started none.
        StoredReadings.await(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void anEarlierInstallationsNotesAndReadingsAreCopiedInitiallyAndFinally() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppComponent2 graph = (AppComponent2) App.appComponent;
        // All 100000 blocks are free and available, far above the 100 given in the low-storage
        // tests, so the storage check lets the copy go on.
        ShadowStatFs.registerStats(context.getFilesDir(), 100000, 100000, 100000);
        // The earlier installation: two notes of today, and two days of sensor readings.
        AppDatabaseImpl earlierNotes = new AppDatabaseImpl(graph.contextProvider.get(), "earlier-app.db", context);
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // Two notes, one and two minutes after local midnight, so both fall on today.
        for (int minute = 1; minute <= 2; minute++) {
            NoteEntity note = new NoteEntity();
            note.timestampUTC = today.plusMinutes(minute).getMillis();
            note.timeZoneLocal = today.getZone().getID();
            earlierNotes.replaceNote(null, note);
        }
        earlierNotes.closeDatabase();
        AndroidSqliteDatabase earlierSensor = new AndroidSqliteDatabase(context.getDatabasePath("earlier-sas.db").getPath(), context);
        earlierSensor.createUser("user");
        // Every stored reading has the value 100, which the report at the end must count as in
        // target.
        StoredReadings.store(earlierSensor, 48, utc -> 100);
        PackageInfo earlier = new PackageInfo();
        earlier.packageName = "com.torvodor.app.earlier";
        earlier.signatures = new Signature[] {new Signature("308203753082025da003020102020440a80882300d06092a864886f70d01010b0500306b310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e31123010060355040a13094c696272654c696e6b3110300e060355040b1307556e6b6e6f776e31123010060355040313094c696272654c696e6b301e170d3135303730323230333530355a170d3432313131373230333530355a306b310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e31123010060355040a13094c696272654c696e6b3110300e060355040b1307556e6b6e6f776e31123010060355040313094c696272654c696e6b30820122300d06092a864886f70d01010105000382010f003082010a0282010100a981cbe8d260d3a74f4cd262d4bee9d367c0c70efedb05602f13af663733157a957831d7117eb34e6c9fbdd643021579068ca0cc01d8f083b3ab36b16ba6f51e972374c8a231d6100b9b77efb2314fd1649d6df49b080a67ddacc8be3144d016eb89a2f351002c31be9e529137639f7acb6101d6d64092d785a5412ad92cb97c55cd4199f6c260093e17024dfb771a8ecf1a7e3ec9e8b59ae8fe361afcf5ac87dd5e1e9d810620a6af1dec0a0f366b5dfef955fa35877366405be341cd1f4e8227d125d4a4a99cc1359c0d185149088461ba1eb826605289e0de1c186594aa5d098989a42f96a3b3d3024ae99e738dd9ec89f767930d14ca0a02a7661d8a07f10203010001a321301f301d0603551d0e04160414aa63178a99cf4c74086cb524763efa45b7233959300d06092a864886f70d01010b0500038201010083bc8674ae5218fb472cf3c42731cd9f886baadc1647e90d9c904a62edfd6be86fdc5df3e27e9dafd89157bc9c40884d6317a1c4bd5e1d807b273aeac550151e51a57db14e2babb8538e400fa3cee504ed3de3a995103a1121186de379995ce0a346c44455a07e956a2ab93780c8c5d1cd8ef80a85f6c25e9db64f4f02934a1f4acec77e39a5b456392c57550e2b3b6c866802b8eb657172253ef271dcfc26c7e16ee73ea555fd9cda604eebfc45fddbc7dd9dce2e962ca82940bc16c7092624ff30eb012a8dc219368b425e2266935a47b3d50e8ed0e51b85468654cd8c8538a9726920745ff635ba9de5b2d8b923468d9a31dd51d8322d99b99c0460fcd248")};
        ServiceInfo service = new ServiceInfo();
        service.name = "com.jaldalin.app.datamigration.DataMigrationService";
        service.packageName = earlier.packageName;
        earlier.services = new ServiceInfo[] {service};
        // Installing the package info makes the package manager report the earlier app with its
        // signature and its one service.
        shadowOf(context.getPackageManager()).installPackage(earlier);
        EarlierInstallation binder = new EarlierInstallation(context.getDatabasePath("earlier-sas.db"), context.getDatabasePath("earlier-app.db"));
        ComponentName name = new ComponentName(earlier.packageName, service.name);
        // A bindService call with an intent naming this component then connects to this binder
        // instead of a real service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);

        graph.notificationsEnabledProvider.get().set(false);
        // The first pass starts from the app's own launch intent; it leaves a migration pending
        // and names "finalCopy" as the next step.
        Intent next = copy(graph.intentProvider.get());
        assertTrue(DataMigrationActivity.hasPendingMigration(context));
        assertEquals("finalCopy", next.getAction());
        next = copy(next);
        assertTrue(binder.cleared);
        assertFalse(DataMigrationActivity.hasPendingMigration(context));
        // After the final pass the app must go on to another screen rather than back into the
        // migration.
        assertNotEquals(DataMigrationActivity.class.getName(), next.getComponent().getClassName());

        // The logbook shows the notes, the reports the readings.
        LogbookListActivity logbook = Robolectric.buildActivity(LogbookListActivity.class).create().start().postCreate(null).resume().get();
        LogbookListFragment notes = (LogbookListFragment) logbook.getSupportFragmentManager().findFragmentById(R.id.logbook_list_fragment);
        // Waits for the fragment's logbook data before counting the list, which has one entry for
        // each of the two notes.
        StoredReadings.await(() -> notes.getLogbookData() != null);
        assertEquals(2, notes.getLogbookListView().getAdapter().getCount());
        // The reportId extra picks the time-in-target report among the stats screen's reports.
        Intent reports = new Intent(context, StatsActivity.class).putExtra("reportId", R.id.navigation_item_time_in_target);
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, reports).setup().get();
        // A one-element array, since the lambda below can only capture effectively final locals
        // but must hand back the fragment it found.
        TimeInTargetFragment[] report = new TimeInTargetFragment[1];
        // True only once a time-in-target fragment is attached and its chart has bar data; the
        // assignment inside keeps that fragment.
        StoredReadings.await(() -> stats.getSupportFragmentManager().getFragments().stream().anyMatch(fragment ->
                fragment instanceof TimeInTargetFragment && (report[0] = (TimeInTargetFragment) fragment).chart.getBarData() != null));
        // All of the copied readings, over three calendar days, lie in the target range.
        assertEquals(100, report[0].chart.getBarData().getDataSetByIndex(0).getEntryForIndex(2).getY(), 0);
        assertEquals(report[0].getString(R.string.report_days_of_data, 3, 14), report[0].daysOfDataView.getText().toString());
    }

    /**
     * Reads the screen's "done" flag from its own preferences file; it is false while never
     * written.
     */
    private static boolean done() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataMigrationActivityPrefs", Context.MODE_PRIVATE).getBoolean("done", false);
    }

    @Test
    public void withoutAnEarlierAppTheCopyIsSkippedAndTheAppGoesOn() {
        Context context = RuntimeEnvironment.getApplication();
        // A value is stored under sasSha1 before start; with no earlier package installed, the
        // screen must still mark itself done and pass on.
        context.getSharedPreferences("DataMigrationActivityPrefs", Context.MODE_PRIVATE).edit().putString("sasSha1", "x").commit();
        ShadowStatFs.registerStats(context.getFilesDir(), 100000, 100000, 100000);
        DataMigrationActivity screen = start();
        assertTrue(done());
        assertFalse(DataMigrationActivity.hasPendingMigration(context));
        // The next screen must be the one intentProvider's intent names, the same intent that
        // begins the main test's first pass.
        assertEquals(((AppComponent2) App.appComponent).intentProvider.get().getComponent(), shadowOf(screen).getNextStartedActivity().getComponent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withTooLittleStorageTheUserIsToldBeforeTheAppGoesOn() {
        // Only 100 of 100000 blocks are free and available, so the screen must stop and show its
        // storage dialog.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100, 100);
        DataMigrationActivity screen = start();
        assertFalse(done());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Accepting the dialog is what marks the migration done and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alertDialog_accept).performClick();
        assertTrue(done());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recreatedWithTooLittleStorageTheUserIsToldAgainBeforeTheAppGoesOn() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataMigrationActivity.class).setAction("initialCopy");
        // recreate() destroys the screen and builds a new one, which must show the storage dialog
        // again; getLatestDialog returns the one shown last.
        DataMigrationActivity screen = Robolectric.buildActivity(DataMigrationActivity.class, intent).setup().recreate().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alertDialog_accept).performClick();
        assertTrue(screen.isFinishing());
    }
}
