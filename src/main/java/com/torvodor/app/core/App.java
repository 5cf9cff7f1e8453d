/*
 * Sets up the process-wide application object. onCreate builds the dependency graph, cancels
 * pending GlucoseAlarmService jobs, creates wake locks, and migrates old integer preferences and
 * the user token. It then calls initialize, which pulls dependencies out of the component, starts
 * Bluetooth, builds pen storage and decides this launch's consent, upload and alarm state. Most
 * results live in static fields, so other code can reach them without an instance. initialize
 * relies on onCreate having already set appComponent, appScope, appPrefs and configManager.
 * Process lifecycle callbacks clear the NFC flag on pause and obtain the file logger on start.
 */
package com.torvodor.app.core;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.PowerManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.torvodor.app.core.state.AgreementExit;
import com.torvodor.app.core.state.AppStateValue;
import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl;
import com.torvodor.app.jobs.ActiveSensorUploadJob;
import com.torvodor.app.jobs.ConsentResponseUploadJob;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.jobs.LicenseCheckJob;
import com.torvodor.app.jobs.SignOutUploadJob;
import com.torvodor.app.services.GlucoseAlarmService;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.ConsentStatus;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;
import com.torvodor.app.types.SensorState;
import com.torvodor.app.types.SensorNotificationType;
import com.torvodor.app.types.TextToSpeechEnable;
import com.torvodor.app.ui.reminders.ReminderService;
import com.torvodor.app.util.CoroutineUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlinx.coroutines.CoroutineScope;

import org.apache.commons.lang3.StringUtils;

import unnamed.AccountlessStateManager;
import unnamed.ActivityComponent;
import unnamed.Agreement;
import unnamed.AgreementRepository;
import unnamed.AlarmSystemSettings;
import unnamed.AlarmSettings;
import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.AppComponent2;
import unnamed.AppModule;
import unnamed.AppModuleBase;
import unnamed.BluetoothController;
import unnamed.ConsentPreferences;
import unnamed.ConsentPrefs;
import unnamed.ContextInitializer;
import unnamed.CountryConfig;
import unnamed.DataModule;
import unnamed.DependencyHolder;
import unnamed.EnumUtils;
import unnamed.FileLogger;
import unnamed.GlucoseAlarmsManager;
import unnamed.HighWaterMarkStore;
import unnamed.LifecycleCallbacks;
import unnamed.LoggerSetup;
import unnamed.NetworkModule;
import unnamed.NotificationChannels;
import unnamed.PenRepository;
import unnamed.PreferenceStore;
import unnamed.ProvidesModule;
import unnamed.SdkModule;
import unnamed.SensorChecks;
import unnamed.SensorDataSource;
import unnamed.ServiceModule;
import unnamed.SettingsModule;
import unnamed.TokenMigrator;
import unnamed.ToolsModule;
import unnamed.bg;
import unnamed.NavigationHelper;
import timber.log.Timber;
import javax.inject.Provider;

/**
 * Application components
 */
public class App extends Application implements LifecycleObserver {
    public static long stampMillis;

    /**
     * Holds the AppComponent2 built in onCreate; onCreate and initialize both downcast it, so
     * storing any other ActivityComponent type makes startup fail with a ClassCastException.
     */
    public static ActivityComponent appComponent;

    /**
     * Mirrors the last state written by setEarlyTermination: true only when that state was 1.
     */
    public static boolean foundEarlyTermination = false;
    public static boolean migrationPending = false;

    /**
     * Both pen objects are created in initialize and stay null until then.
     */
    public static PenRepository penRepository;
    public static PenDatabaseSqlLiteImpl penDatabase;

    /**
     * Filled from the session provider in initialize, then downcast to AppDatabaseImpl there to
     * reach the pen DAOs and handed to HighWaterMarkStore.
     */
    public NavigationHelper database;
    public LifecycleCallbacks lifecycleCallbacks;
    public NotificationManager notificationManager;
    public BluetoothController bluetoothController;
    public AlarmSettings syncManager;
    public GlucoseAlarmsManager alarmsManager;
    public ReminderService reminderService;
    /**
     * Queried on each get, so sensor checks see the sensor at the time of the call rather than at
     * startup.
     */
    public Provider<SensorDataSource> activeSensorFlow;
    public HighWaterMarkStore highWaterMarkStore;
    /**
     * Created in onCreate before initialize runs, which hands it to the pen database for note
     * creation.
     */
    public CoroutineScope appScope;
    public AgreementRepository penStore;
    public Provider<Intent> intentStream;
    public Analytics analytics;
    public Provider<Map<Agreement, Integer>> countMapFlow;
    public Provider<SensorState> sensorStateFlow;
    public DependencyHolder<String> stringPreference;
    /**
     * Raw stamps that the upgrade consent check in initialize turns into a ConsentStatus with
     * ConsentStatus.fromValue.
     */
    public DependencyHolder<Long> hipaaConsentStamp;
    public DependencyHolder<Long> rweConsentStamp;
    public static Boolean cachedFalse = false;
    /**
     * Set in onCreate to the corrupted-token marker when that case is detected, otherwise to the
     * current user token but only if the field is null.
     */
    public static String userToken = "";
    /**
     * Created in onCreate before initialize, which reads the alarm and consent config flags from
     * it.
     */
    public static CountryConfig configManager;
    /**
     * The private preferences file named after the package, the same file opened elsewhere here
     * with getSharedPreferences(getPackageName(), MODE_PRIVATE); assigned in onCreate before
     * initialize, which needs it for BluetoothController.
     */
    public static SharedPreferences appPrefs;

    /**
     * Built in initialize with a weak reference to this App, so the state manager does not keep
     * the application reachable by itself.
     */
    public static AccountlessStateManager appStateMachine;

    /**
     * Bridge to get access to Application class from Context
     *
     * @param context of the current associated Application
     */
    public static App fromContext(Context context) {
        // Returns null for a null context; any other context must belong to this application,
        // since the cast of getApplicationContext() fails otherwise.
        return context != null ? (App) context.getApplicationContext() : null;
    }

    /**
     * Persists the early termination state. A BLE state (2) never overwrites an already stored state.
     *
     * @see PreferenceStore#getEditor(Context, boolean)
     */
    public static synchronized void setEarlyTermination(Context context, int state) {
        // Synchronized on App.class, so the stored-state read and the write cannot interleave
        // across threads. The default 0 means nothing is stored. With 1 stored, a call with 2
        // returns here and leaves both the preference and the flag unchanged; with nothing stored,
        // 2 is written and the flag becomes false.
        if (state == 2 && ConsentPrefs.getEarlyTermination(context, 0) != 0) {
            Timber.d("Attempt to overwrite state with BLE, skipping out");
            return;
        }
        PreferenceStore preferenceStore = PreferenceStore.instance;
        // Without an editor the preference is not written, but the in-memory flag below is still
        // updated.
        SharedPreferences.Editor editor = preferenceStore.getEditor(context, false);
        if (editor != null) {
            editor.putInt("found_early_termination", state);
            editor.apply();
        }
        foundEarlyTermination = state == 1;
    }

    //------------------------------------------

    /**
     * Initializes Application for use
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            bg.e(this);
        } catch (RuntimeException e) {
            // Failures are tolerated only when running under Robolectric
            if (!isRobolectric()) {
                throw e;
            }
        }
    }

    /**
     * Detects a Robolectric test run by whether its entry class can be loaded from the classpath.
     */
    private boolean isRobolectric() {
        try {
            Class.forName("org.robolectric.Robolectric");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Called once from onCreate after appComponent, appScope, appPrefs and configManager are set.
     * isUpgrade is true when onCreate found a secure user token but no recorded upload version.
     * Runs Bluetooth setup, pen storage and upload scheduling, then the consent and alarm
     * decisions based on the stored agreement exit state and the last installed version.
     */
    public final void initialize(boolean isUpgrade) {
        // Logging
        LoggerSetup.init(this);

        // Configure the rest of the objects from DI into usable objects
        AppComponent2 component = (AppComponent2) appComponent;
        // Every dependency below comes from the component built in onCreate; the cast requires it
        // to be an AppComponent2.
        database = component.sessionProvider.get();
        lifecycleCallbacks = new LifecycleCallbacks(component.settingsProvider.get());
        highWaterMarkStore = new HighWaterMarkStore(database);
        syncManager = component.contextProvider.get();
        intentStream = component.intentProvider;
        stringPreference = component.usernameProvider.get();
        countMapFlow = component.alarmMapProvider;
        hipaaConsentStamp = component.startTimeProvider.get();
        rweConsentStamp = component.endTimeProvider.get();
        // Wraps the user provider so each get reads the current sensor state instead of a value
        // captured now.
        sensorStateFlow = () -> component.userProvider.get().getState();
        penStore = component.tokenProvider.get();
        // Uses appPrefs, which onCreate assigns just before calling this method.
        bluetoothController = new BluetoothController(this, appPrefs);
        alarmsManager = component.notifierProvider.get();
        // Same provider that supplied the lifecycle callbacks above; onCreate may already have set
        // this field while reporting canceled jobs, and it is replaced here.
        analytics = component.settingsProvider.get();
        activeSensorFlow = component.userProvider;
        reminderService = component.nfcReminderService();
        notificationManager = component.notificationManagerProvider.get();

        // Create the app state machine
        appStateMachine = new AccountlessStateManager(new WeakReference<>(this), analytics);

        // Set initial state
        appStateMachine.setCurrentState(AppStateValue.UNKNOWN);

        // Listen for activity lifecycle events
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // ContextInitializer.init also runs in onCreate before this method; here it runs again
        // once the state machine and lifecycle callbacks exist.
        ContextInitializer.init(this);

        // Bluetooth
        BluetoothController controller = bluetoothController;
        Timber.d("Initializing Bluetooth");
        // Three outcomes: a missing BluetoothManager or a missing adapter is only logged, which
        // skips receiver registration and any connection. A usable adapter resolves the saved
        // device and listens for adapter state changes. restoreState and updateState run in all
        // three cases.
        BluetoothManager btManager = (BluetoothManager) controller.context.getSystemService(BLUETOOTH_SERVICE);
        controller.bluetoothManager = btManager;
        if (btManager == null) {
            Timber.tag(BluetoothController.TAG).e("Unable to initialize BluetoothManager.");
        } else if ((controller.bluetoothAdapter = btManager.getAdapter()) == null) {
            Timber.tag(BluetoothController.TAG).e("Unable to obtain a BluetoothAdapter.");
        } else {
            String address = controller.deviceAddress;
            // A saved address that fails the adapter's format check is cleared in memory instead
            // of being used to look up a device.
            if (address != null) {
                if (BluetoothAdapter.checkBluetoothAddress(address)) {
                    controller.bluetoothDevice = controller.bluetoothAdapter.getRemoteDevice(controller.deviceAddress);
                } else {
                    controller.deviceAddress = null;
                    controller.preferences.edit().apply();
                }
            }
            controller.context.registerReceiver(controller.stateReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            // A connection requested before setup is scheduled with zero delay now that the
            // adapter is known.
            if (controller.pendingConnection != null) {
                controller.scheduleConnect(0L);
            }
        }
        controller.restoreState();
        controller.updateState();

        // Requires the session provider to supply an AppDatabaseImpl, whose pen DAOs back the pen
        // database; note creation for doses runs in appScope.
        penDatabase = new PenDatabaseSqlLiteImpl(((AppDatabaseImpl) database).penDao, ((AppDatabaseImpl) database).penDoseDao);
        penRepository = new PenRepository(penDatabase);
        penDatabase.createNotesForUnSetupDoses(appScope);
        //check if we are upgrading and we don't have a cached state
        if (isUpgrade && !appStateMachine.readAccountlessState()) {
            Timber.d("NewYu realtime reset high water marks");
            highWaterMarkStore.reset();
        }

        reminderService.attach(this);

        //make sure the license check is scheduled
        LicenseCheckJob.Companion.scheduleLicenseCheck(this, false);
        // only issue consent check we are logged in and not in accountless mode
        if (!StringUtils.isNotBlank(ConsentPrefs.getCurrentUserToken(this)) ||
            appStateMachine.isAccountless() || appStateMachine.readAccountlessState()) {
                // Consent and upload work runs only for a signed-in account: a blank current
                // token, accountless mode or a cached accountless state all land here.
                Timber.d("Not logged in, skip consent update logic");
        } else {
            Timber.d("Time to see if we should request consent status of HIPPA and RWE");
            // Compares the last recorded upload version with the build string hard-coded below. A
            // different non-null value flags that consent must be re-checked, null is treated as a
            // fresh install, and an equal value needs nothing.
            String currentVersionString = ConsentPrefs.getLastSuccessfulUploadVersion(this);
            // If we have an upgrade that requires checking consent status then do so.
            if (currentVersionString != null && !"2.8.2.9318".equals(currentVersionString)) {
                Timber.d("Consent, Upgrade requires check of consent status " + currentVersionString + " != " + "2.8.2.9318");
                ConsentPreferences.setConsentCheckRequired(this, true);
            } else {
                if (currentVersionString == null) {
                    Timber.d("Fresh install so allow sign-in logic to check consent status");
                } else {
                    Timber.d("Same version, allow sign-in logic to check consent status");
                }
            }

            // Set the version to ensure we don't check consent log status on every upgrade, only
            // the first sign-on after the upgrade.
            SharedPreferences.Editor versionEditor = PreferenceStore.instance.getEditor(this, false);
            // The build string is written on every signed-in start, so the re-check flag is raised
            // only on the first start after a version change; without an editor nothing is stored
            // and the next start compares again.
            if (versionEditor != null) {
                versionEditor.putString("KEY_LAST_VERSION_THAT_COMPLETED_UPLOAD", "2.8.2.9318");
                versionEditor.apply();
            }

            // Trigger pending data / consent uploads
            DataUploadJob.Companion.schedule(this);
            // Uploads are scheduled on every signed-in start. The sign-out upload is scheduled
            // only while a sign-out is pending, and one consent upload is scheduled for each of
            // HIPAA, RWE and pen.
            ActiveSensorUploadJob.Companion.scheduleUpload(this);
            if (ConsentPrefs.hasPendingSignOut(this)) {
                SignOutUploadJob.Companion.scheduleUpload(this, false);
            }
            ConsentResponseUploadJob.Companion.scheduleUpload(this, ConsentResponseUploadJob.ConsentJobType.HIPAA, false, true);
            ConsentResponseUploadJob.Companion.scheduleUpload(this, ConsentResponseUploadJob.ConsentJobType.RWE, false, true);
            ConsentResponseUploadJob.Companion.scheduleUpload(this, ConsentResponseUploadJob.ConsentJobType.PEN, false, true);
        }
        // Retrieve the last state of the on boarding flow
        String currentVersion = null;
        // The alarm-enable config key, reused below for the new-release alarm handling and for the
        // default alarm state.
        ConfigTag pendingFlow = ConfigTag.EnableAlarms;
        SharedPreferences sharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Defaults to 0 when nothing is stored. The value is matched against AgreementExit
        // ordinals, so a stored int with no matching ordinal throws NoSuchElementException out of
        // initialize.
        int agree = sharedPrefs != null ? sharedPrefs.getInt("agreement_exit_state",0) :0;

        AgreementExit savedState = Arrays.stream(AgreementExit.values())
                .filter(state -> state.ordinal() == agree)
                .findFirst()
                .orElseThrow(() -> new NoSuchElementException("Array contains no element matching the predicate."));

        // persist the agreement state
        appStateMachine.saveAgreementExit(savedState);

        //check to see if the previous version had alarms turned on
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (prefs != null) {
            currentVersion = prefs.getString("last_installed_version", "");
        }
        // True when last_installed_version is missing (empty default) or differs from the
        // hard-coded release string; an empty or older string gives true, and the same string
        // gives false.
        final boolean newRelease = (currentVersion == null ||  !currentVersion.equals("2.8.2"));

        if (newRelease && StringUtils.isNotBlank(ConsentPrefs.getCurrentUserToken(this))) {
            SharedPreferences sPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // Missing preferences count as alarms not previously enabled.
            boolean alarmsNotPreviouslyEnabled = sPrefs == null || !sPrefs.getBoolean("did_last_version_had_alarms_enabled", false);

            // Config on and alarms not previously on: clear the legacy flag and enable alarms.
            // Config off: disable them. Config on with alarms already on: leave them alone.
            // Notification channels are re-synced in every case of this branch.
            if (alarmsNotPreviouslyEnabled && configManager.getBooleanConfig(pendingFlow)) {
                // alarms are enabled by configuration, enable alarms for the new release
                ConsentPreferences.setLegacyAlarmsFlag(this, false);
                ConsentPreferences.setAlarmsEnabled(this, true);
            } else if (!configManager.getBooleanConfig(pendingFlow)) {
                ConsentPreferences.setAlarmsEnabled(this, false);
            }
            NotificationChannels.syncNotificationChannels(this, notificationManager);
        }
        Timber.d("Consent Agreement state at startup = %s", savedState.toString());

        // only in the authenticated state are the consent agreements considered
        if (savedState == AgreementExit.NONE && StringUtils.isNotBlank(ConsentPrefs.getCurrentUserToken(this)) && !appStateMachine.isAccountless()) {
            // Only a new release does anything here; a signed-in NONE state from the same release
            // changes nothing.
            if (newRelease) {
                // The local state becomes LOGIN, but it is persisted only when a required consent
                // is not accepted; otherwise the stored state stays NONE.
                savedState = AgreementExit.LOGIN;

                ConsentStatus hipaaConsent = ConsentStatus.ACCEPTED;
                ConsentStatus rweConsent = ConsentStatus.ACCEPTED;

                Timber.d("Consent, this is an upgrade");
                // the consent screens can only be shown without an active sensor
                if (SensorChecks.isSensorInactive(activeSensorFlow.get())) {

                    // Each consent is checked only when its config flag requires it. Its stamp is
                    // converted with ConsentStatus.fromValue, and any status other than ACCEPTED
                    // persists LOGIN so the agreement flow runs.
                    boolean requireHippaAuth = configManager.getBooleanConfig(ConfigTag.HipaaAuth);
                    if (requireHippaAuth) {
                        long hStamp = hipaaConsentStamp.get();
                        hipaaConsent = ConsentStatus.Companion.fromValue(hStamp);

                        if (hipaaConsent != ConsentStatus.ACCEPTED) {
                            Timber.d("Consent, HIPAA need to be displayed %s", hipaaConsent.toString());
                            appStateMachine.saveAgreementExit(savedState);
                        }
                    }
                    boolean requireExtraCareRWEAuth = configManager.getBooleanConfig(ConfigTag.RWEOptionalConfig);
                    if (requireExtraCareRWEAuth) {
                        long rStamp = rweConsentStamp.get();
                        rweConsent = ConsentStatus.Companion.fromValue(rStamp);

                        if (rweConsent != ConsentStatus.ACCEPTED) {
                            Timber.d("Consent, RWE need to be displayed: %s", rweConsent.toString());
                            appStateMachine.saveAgreementExit(savedState);
                        }
                    }

                    // The release is marked completed here only when neither consent is
                    // configured; with either one configured, this path leaves it unmarked.
                    if (!requireHippaAuth && !requireExtraCareRWEAuth) {
                        ConsentPreferences.setLastVersionCompleted(this, "2.8.2");
                    }
                } else {
                    Timber.d("Consent, active sensor so can't display HIPAA or RWE");
                }
            }
        } else {
            // no consent agreements to show, store the version and the configured alarm state
            ConsentPreferences.setLastVersionCompleted(this, "2.8.2");
            // Reached for any saved state other than NONE, or without a signed-in, non-accountless
            // account: the release is marked completed and alarms follow the config flag directly.
            ConsentPreferences.setAlarmsEnabled(this, configManager.getBooleanConfig(pendingFlow));
        }
    }

    //------------------------------------------

    /**
     * Configures Application for use
     */
    @Override
    public void onCreate() {
        // Order matters: the component, appScope, appPrefs and configManager are all assigned
        // before initialize, which reads each of them.
        super.onCreate();
        // Observe the process lifecycle
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Configure DI for later initialization
        ProvidesModule glucose = new ProvidesModule();
        DataModule clock = new DataModule();
        SdkModule account = new SdkModule();
        AppModule context = new AppModule();
        ServiceModule manager = new ServiceModule();
        SettingsModule token = new SettingsModule();
        ToolsModule network = new ToolsModule();
        NetworkModule user = new NetworkModule();
        AppModuleBase app = new AppModuleBase(this);
        // The final module argument is passed as null.
        appComponent = new AppComponent2(clock, app, account, context, manager, token, network, user, glucose, null);
        appScope = CoroutineUtils.create("App.java");

        ContextInitializer.init(this);

        // Use the legacy merge sort for array and collection sorting
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        // Cancel pending GlucoseAlarmService jobs
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // Every pending job whose service class is GlucoseAlarmService is canceled at startup;
        // other jobs stay scheduled.
        List<JobInfo> jobInfoList = scheduler.getAllPendingJobs();
        Timber.d("We have " + jobInfoList.size() + " pending at startup");

        int canceled = 0;
        for (JobInfo job : jobInfoList) {
            ComponentName name = job.getService();
            if (name.getClassName().equals(GlucoseAlarmService.class.getName())) {
                scheduler.cancel(job.getId());
                canceled++;
            }
        }
        // Only when something was canceled, the remaining count is logged and a sas_error event
        // reports the number; two canceled jobs send exception_type "CancelJobs: 2". analytics is
        // fetched here because initialize has not run yet.
        if (canceled > 0) {
            jobInfoList = scheduler.getAllPendingJobs();
            Timber.d("Canceled " + canceled + " jobs, " + jobInfoList.size() + " remaining");
            analytics = ((AppComponent2) appComponent).settingsProvider.get();
            if (analytics != null) {
                AnalyticsEvent errorEvent = analytics.event("sas_error");
                if (errorEvent != null) {
                    AnalyticsEvent eventImpl = errorEvent;
                    eventImpl.params.putString("exception_type", "CancelJobs: " + canceled);
                    eventImpl.send();
                }
            }
        }

        // Wake locks used for BLE, scanning and the about screen
        PowerManager pMgr = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake locks are only created here, not acquired; they stay in static fields for other
        // code to use.
        bleWakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorvoDor::BleWakeLockTag");
        scanWakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorvoDor::ScanWakeLockTag");
        aboutWakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorvoDor::AboutWakeLockTag");

        // Becomes true only when no upload version was ever recorded yet a secure user token
        // exists; it is passed to initialize as isUpgrade.
        boolean installingOnMachinePre_2_5 = false;

        String lastUploadVersion = ConsentPrefs.getLastSuccessfulUploadVersion(this);
        if (lastUploadVersion == null) {
            Timber.v("NewYu Machine might have had 2.4.1 installed");
            // ok so it looks like we are install on a machine that once had 2.4.1 installed
            String consentPrefToken = ConsentPrefs.getSecureUserToken(this, true);
            if (consentPrefToken != null) {
                Timber.d("NewYu Yes, We are installing on a machine that once had 2.4.1 installed %s", describeToken(consentPrefToken));
                installingOnMachinePre_2_5 = true;
            } else {
                Timber.v("NewYu NO,  secure user token not found");
            }
        } else {
            Timber.v("NewYu NO, Last successful upload version %s", lastUploadVersion);
        }

        // provide access to the app preferences other than UI related ones
        appPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences prefs = appPrefs;

        // Migrate the integer preferences to their string based _V2 keys; an entry that is
        // not stored as an integer is removed.
        SharedPreferences.Editor edit = prefs.edit();
        // Each old key is read with Integer.MAX_VALUE as the absent sentinel. SharedPreferences
        // throws ClassCastException when the stored value is not an int, and that key is then
        // removed. Example: KEY_SCAN_SOUND holding 1 becomes KEY_SCAN_SOUND_V2 holding the name
        // EnumUtils maps 1 to, and the old key is deleted, so later starts see the sentinel and
        // skip.
        try {
            Integer dismiss = (Integer) prefs.getInt("pref_last_dismissed_notification", Integer.MAX_VALUE);
            if (dismiss != Integer.MAX_VALUE) {
                edit.putString("pref_last_dismissed_notification_v2", EnumUtils.enumFromValue(dismiss, SensorNotificationType.values()).name());
                edit.remove("pref_last_dismissed_notification");
            }
        } catch (ClassCastException e) {
            edit.remove("pref_last_dismissed_notification");
        }

        try {
            Integer value = (Integer) prefs.getInt("KEY_GLUCOSE_UNITS", Integer.MAX_VALUE);
            if (value != Integer.MAX_VALUE) {
                edit.putString("KEY_GLUCOSE_UNITS_V2", EnumUtils.enumFromValue(value, GlucoseUnit.values()).name());
                edit.remove("KEY_GLUCOSE_UNITS");
            }
        } catch (ClassCastException e) {
            edit.remove("KEY_GLUCOSE_UNITS");
        }

        try {
            Integer value = (Integer) prefs.getInt("KEY_CARB_UNITS", Integer.MAX_VALUE);
            if (value != Integer.MAX_VALUE) {
                // Carb units map through CarbohydrateUnit.fromValue rather than EnumUtils.
                edit.putString("KEY_CARB_UNITS_V2", CarbohydrateUnit.fromValue(value).name());
                edit.remove("KEY_CARB_UNITS");
            }
        } catch (ClassCastException e) {
            edit.remove("KEY_CARB_UNITS");
        }

        try {
            Integer value = (Integer) prefs.getInt("KEY_SCAN_SOUND", Integer.MAX_VALUE);
            if (value != Integer.MAX_VALUE) {
                edit.putString("KEY_SCAN_SOUND_V2", EnumUtils.enumFromValue(value, ScanSound.values()).name());
                edit.remove("KEY_SCAN_SOUND");
            }
        } catch (ClassCastException e) {
            edit.remove("KEY_SCAN_SOUND");
        }

        try {
            Integer value = (Integer) prefs.getInt("KEY_TEXT_TO_SPEECH", Integer.MAX_VALUE);
            if (value != Integer.MAX_VALUE) {
                edit.putString("KEY_TEXT_TO_SPEECH_V2", EnumUtils.enumFromValue(value, TextToSpeechEnable.values()).name());
                edit.remove("KEY_TEXT_TO_SPEECH");
            }
        } catch (ClassCastException e) {
            edit.remove("KEY_TEXT_TO_SPEECH");
        }
        // All five migrations share one editor and are applied together here.
        edit.apply();

        /*
           Migrate the user token to a secure location and ensure the token is only in once place.
         */
        String oldTokenSecure = ConsentPrefs.getSecureUserToken(this, false);
        // All three tokens are read before migration. A plain token is copied to the legacy
        // location only if that location is empty, then moved to secure storage.
        String oldToken = ConsentPrefs.getUserToken(this, false);
        String legacyToken = ConsentPrefs.getLegacyUserToken(this, true);

        if (oldToken != null) {
            if (legacyToken == null) {
                ConsentPreferences.setUserToken(this, oldToken);
            }
            // Migrate the token to secured storage
            TokenMigrator.migrate(this, false);
        }

        // Verify that migration was successful
        String legacyMigrationToken = ConsentPrefs.getUserToken(this, false);
        String securedToken = ConsentPrefs.getUserToken(this, true);
        // Tokens pass through describeToken, so only their presence reaches the log.
        Timber.v("Verifying Migration of User Token: Old Token: " + describeToken(legacyMigrationToken) + "; New Token: " + describeToken(securedToken));
        // Verification passes only when the plain token is gone and a secured one exists; a
        // failure is only logged here.
        boolean successVerification = legacyMigrationToken == null && (securedToken != null);
        if (!successVerification) {
            Timber.e("Unable to move user token to secure location, forcing login");
        }
        String secureCurrentToken = ConsentPrefs.getSecureUserToken(this, true);
        Timber.v("\nOld Token: %s\nSuccess Migration? %s\nSuccess Verification? %s \nNew Token: %s", describeToken(oldTokenSecure), true, successVerification, describeToken(secureCurrentToken));

        configManager = new CountryConfig(getApplicationContext());
        // Initialize the database, bluetooth, and other objects not ran by DI
        initialize(installingOnMachinePre_2_5);

        SharedPreferences sharedPrefs = App.appPrefs;
        Timber.d("Checking if we should initialize default user properties...");
        // User properties are initialized once per build: the stored key is compared with the
        // hard-coded build string and rewritten after the properties are set.
        String version = sharedPrefs.getString("_analytics_last_initialized_version_key_", null);
        String currentVersion = "2.8.2.9318";
        if (version != null && version.equals(currentVersion)) {
            Timber.d("Default user properties set... Skipping...");
        } else {
            AlarmSystemSettings alarmState;
            Timber.d("Default user properties not set... Initializing...");

            String isLowOn;
            String isHighOn;
            String isLssOn;

            // Reads the static alarm state of GlucoseAlarmsManager, which must be non-null by this
            // point.
            alarmState = GlucoseAlarmsManager.systemState;
            isLowOn = alarmState.lowAlarmEnabled ? "on" : "off";
            isHighOn = alarmState.highAlarmEnabled ? "on" : "off";
            isLssOn = !alarmState.signalLossAlarmEnabled ? "off" : "on";

            // initialize user property values
            analytics.setUserProperty("low_glucose_alarm", isLowOn);
            analytics.setUserProperty("high_glucose_alarm", isHighOn);
            analytics.setUserProperty("signal_loss_alarm", isLssOn);
            analytics.setUserProperty("active_sensor_type", "sensor_not_started");
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("_analytics_last_initialized_version_key_", currentVersion);
            editor.apply();
        }


        // flag a corrupted user token
        String corruptedToken = null;
        SharedPreferences tokenPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (tokenPrefs != null) {
            corruptedToken = tokenPrefs.getString("KEY_USER_TOKEN_CORRUPTED", null);
        }
        // The marker counts only when the stored value equals the key name itself, and only with
        // an active sensor. Then userToken takes the marker, and a report flag plus the current
        // time are stored through two separate edits.
        if (corruptedToken != null && corruptedToken.equals("KEY_USER_TOKEN_CORRUPTED")) {
            // only when there is an active sensor
            if (!SensorChecks.isSensorInactive(activeSensorFlow.get())) {
                userToken = "KEY_USER_TOKEN_CORRUPTED";
                appPrefs.edit().putBoolean("report_newyu_auth", true).apply();
                long timeMillis = System.currentTimeMillis();
                appPrefs.edit().putLong("last_newyu_error_stamp", timeMillis).apply();
            }
        }
        // Fills userToken only when the field is null; its declared initial value is an empty
        // string.
        if (userToken == null) {
            userToken = ConsentPrefs.getCurrentUserToken(this);
        }

        // Persist the consent statuses as not set
        ConsentPreferences.initConsentStatus(getApplicationContext(), ConsentStatus.NOT_SET, analytics);

        ConsentPreferences.initOptionalConsentStatus(getApplicationContext(), ConsentStatus.NOT_SET, analytics);

        // check to see if we don't have the status
        boolean pendingQuery = ConsentPrefs.needsHipaaStatusQuery(this);
        // The pending HIPAA status query is only logged here.
        if (pendingQuery) {
            Timber.d("HIPAA, need to query NewYu for HIPAA status, BaseActivity will do the query");
        }
    }

    // Keeps user tokens out of the logs, only their presence is logged
    private static String describeToken(String token) {
        return token == null ? "null" : "<redacted>";
    }

    //------------------------------------------

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Runs on process ON_PAUSE and clears the static NFC flag.
        Timber.d("[NFC] Opening NFC scan channel");
        App.nfcScanChannelOpen = false;
    }

    public static boolean nfcScanChannelOpen;

    /**
     * On process ON_START the file logger instance is obtained while holding the FileLogger class
     * lock, so creation does not overlap other code synchronizing on that class.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Timber.d("App resumed");

        synchronized (FileLogger.class) {
            FileLogger.Companion.getInstance(this);
        }
    }

    /**
     * Null until onCreate creates them; partial wake locks keep the CPU running while held.
     */
    public static PowerManager.WakeLock bleWakeLock = null;
    public static PowerManager.WakeLock scanWakeLock = null;
    public static PowerManager.WakeLock aboutWakeLock = null;
}
