/*
 * Copies data from an earlier installation of the app. It looks for an installed package whose
 * name starts with the app's prefix, whose signatures all match one embedded certificate, and
 * which declares the migration service. It then binds to that service and runs the chosen copy
 * operation on an RxJava io thread. The intent action picks the initial or the final copy. Paths
 * that end an attempt call completeMigration, which sets a done flag, starts the next screen and
 * finishes. A failed bind may be retried once through a workaround activity, and failures after
 * the storage check clear the stored hashes.
 */
package com.torvodor.app.ui.common;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.PassingObjects;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Unit;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.ColorUtils;
import unnamed.DataMigrationService;
import unnamed.DataMigrationTask;
import unnamed.FinalCopyOperation;
import unnamed.InitialCopyOperation;
import unnamed.LocaleUtils;
import unnamed.Logger;
import unnamed.NavigationHelper;
import javax.inject.Provider;

public class DataMigrationActivity extends BaseActivity2
{

    /**
     * Supplies the intent of the screen opened after migration; get() is called only when that
     * intent is needed.
     */
    public Provider<Intent> nextIntentLauncher;
    /**
     * Subscription of the running copy; it is disposed in onDestroy.
     */
    public Disposable migrationSubscription;
    public NavigationHelper dbManager;
    /**
     * Intent action that selects the copy; only "initialCopy" and "finalCopy" start one. It is
     * saved across recreation.
     */
    public String pendingAction;
    /**
     * True while the workaround activity is open for a result. It is saved so that a recreated
     * screen waits for onActivityResult instead of starting another copy.
     */
    public boolean awaitingWorkaround;

    /**
     * Reads both stored hashes from the private prefs file (mode 0). A non-null value in either
     * key means a migration is still pending. saveHashes(null, null) removes both keys, because
     * putString with null acts as remove, so this then returns false.
     */
    public static boolean hasPendingMigration(Context context) {
        final String string2 = context.getSharedPreferences("DataMigrationActivityPrefs", 0).getString("sasSha1", null);
        String md5Digest = context.getSharedPreferences("DataMigrationActivityPrefs", 0).getString("appSha1", null);
        return string2 != null || md5Digest != null;
    }

    /**
     * Builds the path only; the file is neither created nor checked here.
     */
    public static File getSasDbFile(Context context) {
        return new File(context.getFilesDir(), "sas.db");
    }

    @Override
    public void injectDependencies(ActivityComponent component) {
        // Besides the shared base-class fields, nextIntentLauncher keeps the intent provider, and
        // dbManager takes the session provider's instance, whose database is closed before notes
        // are copied.
        AppComponent2 appComponent = (AppComponent2) component;

        this.hipaaConsentType = appComponent.urgentLowAlarmProvider.get();
        this.rweConsentType = appComponent.predictiveAlarmProvider.get();
        this.navigator = appComponent.sessionProvider.get();
        this.clock = appComponent.contextProvider.get();
        this.layoutHolder = appComponent.clockFormatProvider.get();
        this.scanSoundState = appComponent.scanSoundValueProvider;
        this.agreementRepository = appComponent.tokenProvider.get();
        this.pendingCountState = appComponent.snoozeMinutesProvider.get();
        this.highThreshold = appComponent.highThresholdProvider.get();
        this.lastAgreementCheckTime = appComponent.timestampProvider.get();
        this.launchIntentSubject = appComponent.intentProvider;
        this.agreementStatusSubject = appComponent.dataStoreProvider;
        this.pendingAgreementMap = appComponent.alarmMapProvider;
        this.alarmsEnabledStore = appComponent.connectedProvider.get();
        this.networkTimeEnabledSubject = appComponent.sensorActiveProvider;
        this.lastSyncTime = appComponent.startTimeProvider.get();
        this.lastScanTime = appComponent.endTimeProvider.get();
        this.glucoseUnitState = appComponent.unitProvider;
        this.userSession = appComponent.userProvider.get();
        this.analytics = appComponent.settingsProvider.get();
        this.scanController = appComponent.alarmServiceProvider.get();

        this.nextIntentLauncher = appComponent.intentProvider;
        this.dbManager = appComponent.sessionProvider.get();
    }

    /**
     * The storage check always runs first. A null or unrecognised action does nothing, leaving
     * this screen open. allowWorkaround is true on the first attempt (and on the restart after a
     * recreation) and false after the workaround activity returns, so each attempt tries the
     * workaround at most once.
     */
    public final void startCopyAction(boolean allowWorkaround) {
        // at least 20 MB of free storage is required
        if ((LocaleUtils.getAvailableStorageBytes(this)) < 20971520L) {
            // Completion waits for the OK tap. This path leaves the stored hashes untouched,
            // unlike the failures in bindMigrationService.
            PassingObjects.Dialog.okRes(this, 0, R.string.insufficientSpaceMessage, 0, (dialog, which) -> {
                // Without room for the copy the app goes on without the previous app's data.
                completeMigration();
                return Unit.INSTANCE;
            }).show();
        } else if ("initialCopy".equals(this.pendingAction)) {
            // Both copy kinds share one bind path; the operation object, built on this activity,
            // decides what the service call does.
            this.bindMigrationService(new InitialCopyOperation(this), allowWorkaround);
        } else if ("finalCopy".equals(this.pendingAction)) {
            this.bindMigrationService(new FinalCopyOperation(this), allowWorkaround);
        }
    }

    /**
     * Copies a content URI's bytes into a file with Commons IO. The output stream is opened in the
     * same try header, so the target file is created or emptied even when the resolver returns no
     * stream. A null stream surfaces as FileNotFoundException, and both streams are closed on
     * exit.
     */
    public final void copyUriToFile(Uri dBAssetUri, File targetFile) throws IOException {
        try (InputStream inStream = this.getContentResolver().openInputStream(dBAssetUri);
             FileOutputStream fileOutStream = new FileOutputStream(targetFile)) {
            if (inStream == null) {
                throw new FileNotFoundException();
            }
            IOUtils.copy(inStream, fileOutStream);
        }
    }

    /**
     * Merges notes from sourceFile into targetFile. The session's database is closed first, then
     * the target is opened with flags 0 (read-write), and the source is attached under the alias
     * source.
     */
    public final void copyNotesFromDatabase(File sourceFile, File targetFile) {
        this.dbManager.closeDatabase();
        final SQLiteDatabase openDatabase2 = SQLiteDatabase.openDatabase(targetFile.getAbsolutePath(), null, 0);
        try {
            openDatabase2.execSQL(String.format("ATTACH DATABASE '%s' AS %s;", sourceFile.getAbsolutePath(), "source"));
            // Both inserts commit together or not at all: endTransaction rolls back unless
            // setTransactionSuccessful was reached.
            openDatabase2.beginTransaction();
            try {
                // Notes use INSERT OR REPLACE, so a source row whose key already exists in the
                // target overwrites it. deletedNotes use INSERT OR IGNORE, so existing target rows
                // win. Each statement uses one column list for both target and source, so both
                // tables must have those columns.
                openDatabase2.execSQL(String.format("INSERT OR REPLACE INTO %1$s(%2$s) SELECT %2$s FROM %3$s.%1$s;", "notes", "Id,timestampUTC,timeZoneLocal,foodType,foodCarbs,servingSize,carbUnit,exerciseIntensity,exerciseMinutes,deleted,comment,fastInsulinDose,slowInsulinDose,isAssociatedToScan", "source"));openDatabase2.execSQL(String.format("INSERT OR IGNORE INTO %1$s(%2$s) SELECT %2$s FROM %3$s.%1$s;", "deletedNotes", "Id,note_id", "source"));
                openDatabase2.setTransactionSuccessful();
            }
            finally {
                openDatabase2.endTransaction();
            }
            // Runs only when the transaction block did not throw; on failure the attachment ends
            // when the database is closed below.
            openDatabase2.execSQL(String.format("DETACH DATABASE %s;", "source"));
        }
        catch (Exception ex) {
            Logger.LogChannel channel = Logger.channel;
            Object[] args = new Object[0];
            channel.error(ex, "Error copying notes", args);
            // The error is logged here and rethrown so the caller still sees the failure; the
            // finally block closes the target either way.
            throw ex;
        }
        finally {
            openDatabase2.close();
        }
    }

    public void completeMigration() {
        // The done flag is written before the next screen starts; apply() saves it asynchronously.
        this.getSharedPreferences("DataMigrationActivityPrefs", 0).edit().putBoolean("done", true).apply();
        Logger.channel.debug("StartingActvity: %s", new Object[] { this.nextIntentLauncher.get() });
        // get() is called separately for the log line and for the launch.
        this.startActivity(this.nextIntentLauncher.get());
        // Finishing removes this screen, so back does not return to it.
        this.finish();
    }

    public final void bindMigrationService(DataMigrationOperation operation, boolean allowWorkaround) {
        String cpPackageName = null;

        // 68 = GET_SIGNATURES | GET_SERVICES
        final Iterator<PackageInfo> iterator = this.getPackageManager().getInstalledPackages(68).iterator();
        // The loop stops at the first package that passes both checks, so iteration order decides
        // between several matching packages.
        while (iterator.hasNext()) {
            final PackageInfo packageInfo = iterator.next();
            boolean hasExpectedCert = false;
            // The labelled block sets hasExpectedCert and jumps out. It is true only for a package
            // name with the prefix and a non-empty signature array whose every entry equals the
            // embedded certificate. A package signed with two certificates, one matching and one
            // not, is rejected.
            Label_0100: {
                if (packageInfo.packageName.startsWith("com.torvodor.app")) {
                    final Signature[] signatures = packageInfo.signatures;
                    if (signatures != null && signatures.length >= 1) {
                        // Signature compares its encoded bytes, so equals matches only an
                        // identical certificate encoding.
                        Signature expectedCert = new Signature("308203753082025da003020102020440a80882300d06092a864886f70d01010b0500306b310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e31123010060355040a13094c696272654c696e6b3110300e060355040b1307556e6b6e6f776e31123010060355040313094c696272654c696e6b301e170d3135303730323230333530355a170d3432313131373230333530355a306b310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e31123010060355040a13094c696272654c696e6b3110300e060355040b1307556e6b6e6f776e31123010060355040313094c696272654c696e6b30820122300d06092a864886f70d01010105000382010f003082010a0282010100a981cbe8d260d3a74f4cd262d4bee9d367c0c70efedb05602f13af663733157a957831d7117eb34e6c9fbdd643021579068ca0cc01d8f083b3ab36b16ba6f51e972374c8a231d6100b9b77efb2314fd1649d6df49b080a67ddacc8be3144d016eb89a2f351002c31be9e529137639f7acb6101d6d64092d785a5412ad92cb97c55cd4199f6c260093e17024dfb771a8ecf1a7e3ec9e8b59ae8fe361afcf5ac87dd5e1e9d810620a6af1dec0a0f366b5dfef955fa35877366405be341cd1f4e8227d125d4a4a99cc1359c0d185149088461ba1eb826605289e0de1c186594aa5d098989a42f96a3b3d3024ae99e738dd9ec89f767930d14ca0a02a7661d8a07f10203010001a321301f301d0603551d0e04160414aa63178a99cf4c74086cb524763efa45b7233959300d06092a864886f70d01010b0500038201010083bc8674ae5218fb472cf3c42731cd9f886baadc1647e90d9c904a62edfd6be86fdc5df3e27e9dafd89157bc9c40884d6317a1c4bd5e1d807b273aeac550151e51a57db14e2babb8538e400fa3cee504ed3de3a995103a1121186de379995ce0a346c44455a07e956a2ab93780c8c5d1cd8ef80a85f6c25e9db64f4f02934a1f4acec77e39a5b456392c57550e2b3b6c866802b8eb657172253ef271dcfc26c7e16ee73ea555fd9cda604eebfc45fddbc7dd9dce2e962ca82940bc16c7092624ff30eb012a8dc219368b425e2266935a47b3d50e8ed0e51b85468654cd8c8538a9726920745ff635ba9de5b2d8b923468d9a31dd51d8322d99b99c0460fcd248");
                        final Signature[] signatures2 = packageInfo.signatures;
                        for (int length = signatures2.length, i = 0; i < length; ++i) {
                            if (!expectedCert.equals(signatures2[i])) {
                                hasExpectedCert = false;
                                break Label_0100;
                            }
                        }
                        hasExpectedCert = true;
                        break Label_0100;
                    }
                }
                hasExpectedCert = false;
            }

            if (hasExpectedCert) {
                final ServiceInfo[] services = packageInfo.services;
                boolean hasMigrationService = false;
                // True only if the package declares a service with exactly the migration service
                // class name; a null services array counts as none.
                Label_0159: {
                    if (services != null) {
                        for (final ServiceInfo serviceInfo : services) {
                            if ("com.jaldalin.app.datamigration.DataMigrationService".equals(serviceInfo.name)) {
                                hasMigrationService = true;
                                break Label_0159;
                            }
                        }
                    }
                    hasMigrationService = false;
                }
                if (hasMigrationService) {
                    cpPackageName = packageInfo.packageName;
                    break;
                }
            }
        }

        // No package qualified: the hashes are cleared so nothing stays pending, and the app moves
        // on.
        if (cpPackageName == null) {
            this.saveHashes(null, null);
            this.completeMigration();

            return;
        }

        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(cpPackageName, "com.jaldalin.app.datamigration.DataMigrationService"));

        // The copy starts only once the service is connected; onServiceDisconnected does nothing.
        final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
                // A non-cancelable, indeterminate dialog covers the copy.
                final ProgressDialog progressDialog = ProgressDialog.show(DataMigrationActivity.this, null, DataMigrationActivity.this.getString(R.string.loading), true);
                progressDialog.setCancelable(false);
                final DataMigrationTask task = new DataMigrationTask(operation, binder);
                // Inside the anonymous class, this refers to the connection itself; it is kept so
                // the stream can unbind it.
                final ServiceConnection connection = this;
                // The task runs on the io scheduler and its result is handled on the main thread.
                // Both doFinally actions also run when the subscription is disposed, so the dialog
                // is dismissed and the service unbound on completion, on error, or when onDestroy
                // disposes it. The success branch does not touch the stored hashes.
                DataMigrationActivity.this.migrationSubscription = Observable.fromCallable(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> progressDialog.dismiss()).doFinally(() -> DataMigrationActivity.this.unbindService(connection)).subscribe(done -> DataMigrationActivity.this.completeMigration(), error -> {
                    Logger.channel.error(error, "Data migration failed", new Object[0]);
                    // A failed copy is not tried again: the app goes on without the data.
                    DataMigrationActivity.this.saveHashes(null, null);
                    DataMigrationActivity.this.completeMigration();
                }, Functions.EMPTY_ACTION);
            }

            @Override
            public void onServiceDisconnected(final ComponentName className) {
            }
        };
        // Flag 1 is BIND_AUTO_CREATE, which creates the service if needed. When bindService
        // returns false, the connection is still unbound, as the platform asks even after a failed
        // bind.
        if (!this.bindService(intent, connection, 1)) {
            this.unbindService(connection);
            // Only a call with allowWorkaround true may try the workaround. The retry from
            // onActivityResult arrives with false and ends in the else branch.
            if (allowWorkaround) {
                Logger.channel.warn("Failure binding to data migration service, attempting workaround", new Object[0]);
                final Intent workaround = new Intent();
                workaround.setComponent(new ComponentName(cpPackageName, "com.jaldalin.app.datamigration.WorkaroundActivity"));
                // The workaround starts only if that component resolves. awaitingWorkaround is set
                // before launching, so a recreation meanwhile keeps waiting for the result instead
                // of copying again. Request code 100 ties the result to onActivityResult.
                if (workaround.resolveActivity(this.getPackageManager()) != null) {
                    Logger.channel.debug("StartingActvity: %s", workaround);
                    this.awaitingWorkaround = true;
                    this.startActivityForResult(workaround, 100);
                }
                else {
                    Logger.channel.warn("Failure binding to data migration service, cannot workaround", new Object[0]);
                    this.saveHashes(null, null);
                    this.completeMigration();
                }
            }
            else {
                Logger.channel.warn("Failure binding to data migration service, workaround failed", new Object[0]);
                this.saveHashes(null, null);
                this.completeMigration();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 100 triggers one retry without the workaround; the result
        // code and data are not inspected.
        if (requestCode == 100) {
            this.awaitingWorkaround = false;
            this.startCopyAction(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the action is restored and the copy, which onDestroy stopped, starts
        // again, except while the workaround activity is awaited: onActivityResult retries then.
        if (savedInstanceState != null && savedInstanceState.containsKey("inProgressAction")) {
            this.pendingAction = savedInstanceState.getString("inProgressAction");
            this.awaitingWorkaround = savedInstanceState.getBoolean("awaitingWorkaround");
            if (!this.awaitingWorkaround) {
                this.startCopyAction(true);
            }
        }
        else {
            // A fresh start takes the action from the launching intent; a null or unknown action
            // starts no copy.
            this.pendingAction = this.getIntent().getAction();
            this.startCopyAction(true);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the copy's subscription runs its doFinally steps, dismissing the dialog and
        // unbinding the service.
        ColorUtils.disposeQuietly(this.migrationSubscription);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values go into the bundle that onCreate checks for inProgressAction on recreation.
        outState.putString("inProgressAction", this.pendingAction);
        outState.putBoolean("awaitingWorkaround", this.awaitingWorkaround);
    }

    public final void saveHashes(final String sasSha1Hash, final String appSha1Hash) {
        // Within this class it is only called with two nulls, which clears the pending state that
        // hasPendingMigration reads.
        this.getSharedPreferences("DataMigrationActivityPrefs", 0).edit().putString("sasSha1", sasSha1Hash).putString("appSha1", appSha1Hash).apply();
    }

    /**
     * The two copy operations passed to bindMigrationService implement this. execute receives a
     * DataMigrationService and may throw remote or I/O errors.
     */
    public interface DataMigrationOperation
    {
        void execute(final DataMigrationService service) throws RemoteException, IOException;
    }
}
