/*
 * Base screen for the app's activities. It enables NFC reader mode on resume and sends each
 * scanned tag either to a headless ScanSensorFragment (NfcV or mock tags) or to the pen scan
 * (IsoDep tags, behind a config flag). On resume it also checks agreements: it fetches the latest
 * terms and privacy versions at most once a day, and re-asks HIPAA or RWE consent that was
 * declined or empty. Static fields shared by every subclass instance (openActivityCount,
 * lastPauseTime, resumeNfcPending) and App globals control when these checks and scans run.
 * injectDependencies must run in onCreate before any other callback reads the injected fields.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;



import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.provider.Settings;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldalin.app.us.R;
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl;
import com.torvodor.app.network.AgreementType;
import com.torvodor.app.types.ConsentStatus;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.types.ScanSound;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.ScanSensorFragment;
import com.torvodor.app.ui.insulinpens.notifications.bottomsheet.IPBottomSheetDialogFragment;
import com.torvodor.app.ui.settings.AgreementView;
import com.torvodor.app.util.CoroutineUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.apache.commons.lang3.StringUtils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.Duration;
import javax.inject.Provider;

public abstract class BaseActivity2 extends BaseCompatActivity {
    /**
     * One day in milliseconds (86,400,000), set in the static block. It is the least time between
     * two agreement-version fetches.
     */
    public static final long agreementCheckIntervalMillis;
    /**
     * Wall-clock millis of the last pause, shared across all activities. onPause writes it, except
     * in AgreementView, and so does processPenScan. onResumeFragments compares it with
     * debounceTimeMillis to decide whether to check agreements.
     */
    public static long lastPauseTime = 0;
    public static boolean nfcRestartPending = false;
    /**
     * Count of started activities: onStart increments it and onStop decrements it. The agreement
     * check runs only when it equals 1, meaning this is the only started screen.
     */
    public static long openActivityCount = 0;
    /**
     * When true, onResume shows the pen results saved in preferences and then clears it. While it
     * is true, showPenScanResults skips its progress dialog.
     */
    public static boolean resumeNfcPending = false;
    /**
     * 5,000 ms. A resume counts as new only when more than this has passed since lastPauseTime.
     */
    public static final long debounceTimeMillis = TimeUnit.SECONDS.toMillis(5);
    public Agreement rweConsentType;
    public NavigationHelper navigator;
    public AlarmSettings clock;
    public LayoutHolder layoutHolder;
    public Provider<ScanSound> scanSoundState;
    public AgreementRepository agreementRepository;
    public DependencyHolder<Integer> pendingCountState;
    public DependencyHolder<Integer> highThreshold;
    public DependencyHolder<Long> lastAgreementCheckTime;
    public Provider<Intent> launchIntentSubject;
    public Provider<NumeraNetworkService> agreementStatusSubject;
    public Provider<Map<Agreement, Integer>> pendingAgreementMap;
    public DependencyHolder<Boolean> alarmsEnabledStore;
    public Provider<Boolean> networkTimeEnabledSubject;
    public DependencyHolder<Long> lastSyncTime;
    public DependencyHolder<Long> lastScanTime;
    public Provider<GlucoseUnit> glucoseUnitState;
    public SensorDataSource userSession;
    public Analytics analytics;
    public NfcNotifier scanController;
    public Toolbar toolbar;
    public CoroutineScope mainScope;
    /**
     * Holds every Rx subscription this screen makes; onDestroy disposes them so no callback
     * reaches a destroyed activity.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Passed to ScanSensorFragment as "IsForegroundDispatch". onNewIntent sets it to false for
     * intent-delivered tags, and routeNfcTag resets it to true after adding the fragment.
     */
    public boolean isForegroundDispatch = true;
    public AlertDialog errorDialog = null;
    public AlertDialog progressDialog = null;
    public Agreement hipaaConsentType;
    public CoroutineScope ioScope;

    /**
     * Subclasses fill the injected fields here. onCreate calls it right after super.onCreate, so
     * later lifecycle code can use clock, providers and analytics.
     */
    public abstract void injectDependencies(ActivityComponent activityComponent);

    static {
        // The resulting Duration is discarded; only the next assignment sets a field.
        Duration.standardSeconds(5L);
        agreementCheckIntervalMillis = TimeUnit.DAYS.toMillis(1L);
    }

    /**
     * Runs on every resume in four steps: an NFC availability prompt for subclasses annotated with
     * RequiresNfc, reader-mode enabling, a network-time check, then the agreement fetch and
     * consent re-ask. The last two run only when requiresAgreementCheck is true.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        Logger.LogChannel log = Logger.LOG;
        log.debug("%s -> onResumeFragments()", getClass().getSimpleName());
        // The annotation is read by reflection, which works only because RequiresNfc has RUNTIME
        // retention.
        RequiresNfc requiresNfc = getClass().getAnnotation(RequiresNfc.class);
        if (requiresNfc != null && requiresNfc.required()) {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (nfcAdapter == null) {
                // No NFC hardware: OK on this dialog finishes the activity.
                PassingObjects.Dialog.okRes(this, R.string.error_nfc_unsupported, R.string.nfcUnsupported, R.drawable.icon_info_red, (dialog, which) -> { finish(); return Unit.INSTANCE; }).show();
            } else {
                NfcAdapter nfcAdapter2 = NfcAdapter.getDefaultAdapter(this);
                boolean isNfcEnabled = nfcAdapter2 != null && nfcAdapter2.isEnabled();
                if (!isNfcEnabled) {
                    // NFC is present but off. OK opens the system NFC settings; Cancel just closes
                    // the dialog.
                    PassingObjects.Dialog.okCancel(this, R.string.error_nfc_disabled, R.string.turnOnNfcPrompt, R.drawable.icon_info_red, (dialog, which) -> { startActivity(new Intent(Settings.ACTION_NFC_SETTINGS)); return Unit.INSTANCE; }, (dialog, which) -> Unit.INSTANCE).show();
                }
            }
        }
        // Reader mode is enabled on every resume, whether or not the class has RequiresNfc. It is
        // turned off only in onDestroy.
        NfcAdapter readerAdapter = NfcAdapter.getDefaultAdapter(this);
        if (readerAdapter != null) {
            log.info("[NFC] Enabling NFC reader mode");
            // all tag technologies, no NDEF check, no platform sounds
            readerAdapter.enableReaderMode(this, new NfcTagDiscoveryCallback(this), 415, Bundle.EMPTY);
        }
        Date now = this.clock.currentDate();
        long msSincePrevPause = now.getTime() - lastPauseTime;
        long activityCount = openActivityCount;
        // Example: pause at 1,000,000 ms, resume at 1,007,000 ms with one started activity. 7,000
        // > 5,000, so the check is needed. A second started activity, or a resume after 3,000 ms,
        // skips it.
        boolean requiresAgreementCheck = activityCount == 1L && msSincePrevPause > debounceTimeMillis;
        log.info("Debounce Activity Count = %s", activityCount);
        log.info("Time since last pause = %s", msSincePrevPause);
        log.info("Debounce Time = %s", debounceTimeMillis);
        boolean isNetworkTimeEnabled;
        // If network time is off, a dialog offers date settings and Cancel finishes the activity.
        // This only blocks the version fetch below; the stored-consent re-ask starting at the
        // requiresAgreementCheck block still runs.
        if (!this.networkTimeEnabledSubject.get().booleanValue()) {
            PassingObjects.Dialog.okCancel(this, R.string.error_networktime_disabled, R.string.enableNetworkTime, R.drawable.icon_info_red, (dialog, which) -> { startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)); return Unit.INSTANCE; }, (dialog, which) -> { finish(); return Unit.INSTANCE; }).show();
            isNetworkTimeEnabled = false;
        } else {
            isNetworkTimeEnabled = true;
        }
        if (isNetworkTimeEnabled && requiresAgreementCheck) {
            log.debug("Checking for agreements from %s", getClass().getSimpleName());
            if (now.getTime() - lastPauseTime > debounceTimeMillis) {
                Long lastCheckMillis = this.lastAgreementCheckTime.get();
                // A missing stored time becomes epoch 0, so the first check always passes the
                // one-day interval. For example, now = 1,700,000,000,000 minus 0 is far more than
                // 86,400,000.
                Date lastCheckDate = new Date(lastCheckMillis != null ? lastCheckMillis.longValue() : 0L);
                if (now.getTime() - lastCheckDate.getTime() > agreementCheckIntervalMillis && isLaunchedFromHome()) {
                    log.info("Checking with labeling service for new consent agreements");
                    Context applicationContext = getApplicationContext();
                    ConsentStatus notSetStatus = ConsentStatus.NOT_SET;
                    // Both consent statuses are reset to NOT_SET before the remote versions are
                    // fetched.
                    ConsentPreferences.storeHipaaStatus(applicationContext, notSetStatus, this.analytics);
                    ConsentPreferences.storeRweStatus(getApplicationContext(), notSetStatus, this.analytics);
                    // After an app update, the user profile is fetched before the privacy result
                    // is handled, and ConsentUpdateConsumer gets the same time and privacy
                    // observable. Otherwise the privacy version goes straight to
                    // onAgreementVersion.
                    if (ConsentPrefs.wasAppUpdated(this)) {
                        log.info("Consent, Time to query NewYu for consent status because the app has been updated");
                        // The account's stored consents are fetched first (ConsentUpdateConsumer),
                        // so that a declined or unanswered HIPAA consent is asked again.
                        checkAgreements(agreementStatus -> this.disposables.add(this.agreementStatusSubject.get().getUserProfile()
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ConsentUpdateConsumer(this, now, agreementStatus), LogOnErrorConsumer.INSTANCE)));
                    } else {
                        checkAgreements(agreementStatus -> subscribeAgreementCheck(now, agreementStatus));
                    }
                }
            } else {
                log.info("Hitting check for new agreements debounce time");
            }
        }
        if (requiresAgreementCheck) {
            ConsentStatus declinedStatus = ConsentStatus.DECLINED;
            ConsentStatus emptyStatus = ConsentStatus.EMPTY;
            // Consents to re-ask are added to the map the provider returned, or to a new map if it
            // gave null. Each is tagged with pendingVersion 1.
            Map<Agreement, Integer> versionsToDisplay = this.pendingAgreementMap.get();
            boolean loggedIn = StringUtils.isNotBlank(ConsentPrefs.getUserToken(this));
            Integer pendingVersion = 1;
            log.info("Are we logged in? %s", loggedIn);
            Intent agreementsIntent = null;
            // No re-ask while signed out (blank user token) or while the app state machine is
            // mid-transition.
            if (loggedIn && !App.appStateMachine.isTransitioning()) {
                if (App.configManager.getBooleanConfig(ConfigTag.HipaaAuth)) {
                    log.info("Consent HIPAA is configured so check if REJECTED or EMPTY");
                    Context context = getApplicationContext();
                    String packageName = context != null ? context.getPackageName() : null;
                    SharedPreferences preferences = context != null ? context.getSharedPreferences(packageName, 0) : null;
                    // A missing key reads as "EMPTY". A null context or preferences also leads to
                    // the empty status below.
                    String statusValue = preferences != null ? preferences.getString("hipaa_acceptance_status", "EMPTY") : null;
                    ConsentStatus hipaaConsentStatus;
                    if (statusValue != null) {
                        try {
                            // valueOf is exact and case sensitive. An unknown string throws
                            // IllegalArgumentException and counts as EMPTY, so that consent is
                            // asked again.
                            hipaaConsentStatus = ConsentStatus.valueOf(statusValue);
                        } catch (IllegalArgumentException e) {
                            Logger.LOG.warn("Invalid HIPAA string: " + statusValue, new Object[0]);
                            hipaaConsentStatus = emptyStatus;
                        }
                    } else {
                        hipaaConsentStatus = emptyStatus;
                    }
                    if (hipaaConsentStatus == declinedStatus || hipaaConsentStatus == emptyStatus) {
                        Logger.LOG.info("Consent HIPAA previously rejected so present to user again", new Object[0]);
                        if (versionsToDisplay == null) {
                            versionsToDisplay = new HashMap<>();
                        }
                        versionsToDisplay.put(this.hipaaConsentType, pendingVersion);
                    }
                }
                if (App.configManager.getBooleanConfig(ConfigTag.RWEOptionalConfig)) {
                    Logger.LOG.info("Consent RWE is configured so check if REJECTED or EMPTY", new Object[0]);
                    Context context2 = getApplicationContext();
                    Analytics hostAnalytics = this.analytics;
                    String packageName2 = context2 != null ? context2.getPackageName() : null;
                    SharedPreferences preferences2 = context2 != null ? context2.getSharedPreferences(packageName2, 0) : null;
                    String hostStatus = preferences2 != null ? preferences2.getString("rwe_acceptance_status", "EMPTY") : null;
                    ConsentStatus rweConsentStatus;
                    // The labeled block lets a parsed value break past the fallback. A null or
                    // unparseable string falls through, sets "(not set)" in analytics and uses
                    // EMPTY.
                    parseRweStatus:
                    {
                        if (hostStatus != null) {
                            try {
                                rweConsentStatus = ConsentStatus.valueOf(hostStatus);
                                // The consent_rwe user property comes from the ordinal: 2 gives
                                // "true", 3 gives "false", and any other gives "(not set)".
                                int ordinal = rweConsentStatus.ordinal();
                                String value;
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        value = "(not set)";
                                    } else {
                                        value = "false";
                                    }
                                } else {
                                    value = "true";
                                }
                                if (hostAnalytics != null) {
                                    hostAnalytics.setUserProperty("consent_rwe", value);
                                }
                                break parseRweStatus;
                            } catch (IllegalArgumentException e2) {
                                Logger.LOG.warn("Invalid rwe string: " + hostStatus, new Object[0]);
                            }
                        }
                        if (hostAnalytics != null) {
                            hostAnalytics.setUserProperty("consent_rwe", "(not set)");
                        }
                        rweConsentStatus = emptyStatus;
                    }
                    Logger.LogChannel log2 = Logger.LOG;
                    log2.info("Status is %s", rweConsentStatus.toString());
                    if (rweConsentStatus == declinedStatus || rweConsentStatus == emptyStatus) {
                        log2.info("Consent RWE previously rejected so present to user again");
                        if (versionsToDisplay == null) {
                            versionsToDisplay = new HashMap<>();
                        }
                        versionsToDisplay.put(this.rweConsentType, pendingVersion);
                    }
                }
            }
            // The consent screen opens only when there is something to ask, the launch intent
            // targets HomeActivity, and the sensor session state is active.
            if (versionsToDisplay != null && isLaunchedFromHome() && isSessionActive(this.userSession)) {
                ArrayList agreements = new ArrayList<>();
                ArrayList<Integer> versions = new ArrayList<>();
                // Agreements and versions are filled in the same iteration, so index i of one list
                // pairs with index i of the other in the "pending_versions" extra.
                versionsToDisplay.forEach((agreement, version) -> {
                    agreements.add(agreement);
                    versions.add(version);
                });
                AgreementView.Companion companion = AgreementView.Companion;
                Logger.LogChannel log3 = Logger.LOG;
                log3.info("Requesting agreement update for " + agreements.size() + " agreements", new Object[0]);
                Intent builtIntent = companion.buildAgreementIntent(this, agreements);
                if (builtIntent != null) {
                    builtIntent.putIntegerArrayListExtra("pending_versions", versions);
                    builtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    agreementsIntent = builtIntent;
                }
                log3.info("StartingActivity: %s", agreementsIntent);
                // If buildAgreementIntent returned null, agreementsIntent stays null, and the
                // overridden startActivity ignores it.
                startActivity(agreementsIntent);
            }
        }
    }

    /**
     * Subscribes to the privacy-version stream on the IO scheduler and delivers each version on
     * the main thread to onAgreementVersion with the same resume time. Errors are only logged, and
     * the subscription is disposed in onDestroy. Returns the result of disposables.add.
     */
    public final boolean subscribeAgreementCheck(Date now, Observable<Integer> agreementStatus) {
        return this.disposables.add(agreementStatus.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(version -> onAgreementVersion(now, version), LogOnErrorConsumer.INSTANCE, Functions.EMPTY_ACTION));
    }

    /**
     * Fetches the terms and privacy versions for the locale in R.string.appLocale. Only the terms
     * stream is subscribed here. For each terms version, pendingCountState is set and the
     * still-unsubscribed privacy observable is passed to agreementCheck, which decides how to
     * subscribe it.
     */
    public final boolean checkAgreements(Function<Observable<Integer>, Boolean> agreementCheck) {
        Observable<Integer> termsAgreement = this.agreementRepository.fetchVersion(getString(R.string.appLocale), AgreementType.TERMS_OF_USE);
        Observable<Integer> privacyAgreement = this.agreementRepository.fetchVersion(getString(R.string.appLocale), AgreementType.PRIVACY_NOTICE);
        return this.disposables.add(termsAgreement.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(termsVersion -> {
            // The newest terms version is kept as pending; it is shown once it is newer than
            // the accepted one.
            this.pendingCountState.set(termsVersion);
            agreementCheck.apply(privacyAgreement);
        }, LogOnErrorConsumer.INSTANCE, Functions.EMPTY_ACTION));
    }

    /**
     * The privacy notice version arrives last: the check time is recorded, and the agreements
     * with a newer version than the accepted one are shown.
     */
    public final void onAgreementVersion(Date now, Integer privacyVersion) {
        // Stores the privacy version and stamps lastAgreementCheckTime with the resume time, so
        // the next fetch waits a full day from then. This happens even when nothing is shown.
        this.highThreshold.set(privacyVersion);
        this.lastAgreementCheckTime.set(now.getTime());
        Map<Agreement, Integer> pending = this.pendingAgreementMap.get();
        // A null or empty pending map ends here without opening the agreement screen.
        if (pending == null || pending.isEmpty()) {
            return;
        }
        ArrayList<Agreement> agreements = new ArrayList<>();
        ArrayList<Integer> versions = new ArrayList<>();
        pending.forEach((agreement, version) -> {
            agreements.add(agreement);
            versions.add(version);
        });
        Intent intent = AgreementView.Companion.buildAgreementIntent(this, agreements);
        if (intent != null) {
            intent.putIntegerArrayListExtra("pending_versions", versions);
            // Unlike the consent re-ask in onResumeFragments, this intent gets no NEW_TASK flag.
            startActivity(intent);
        }
    }

    /**
     * The session counts as active only when its state's ordinal is 2 or 3.
     */
    public static boolean isSessionActive(SensorDataSource userSession) {
        int ordinal = userSession.getState().ordinal();
        return ordinal == 2 || ordinal == 3;
    }

    /**
     * True only when the injected launch intent names HomeActivity as its component. A null
     * provider or an intent without a component gives false.
     */
    public final boolean isLaunchedFromHome() {
        Provider<Intent> provider2 = this.launchIntentSubject;
        if (provider2 == null) {
            return false;
        }
        ComponentName componentName = provider2.get().getComponent();
        return componentName != null && componentName.getClassName().equals(HomeActivity.class.getName());
    }

    /**
     * Sets the screen's views up once its content is set: the toolbar gets the back navigation.
     */
    public void setupViews() {
        if (getToolbar() != null) {
            showBackNavigation();
        }
    }

    /**
     * The screen's toolbar becomes its action bar, with the back navigation.
     */
    public void setupToolbar() {
        if (getToolbar() != null) {
            showBackNavigation();
        }
    }

    /**
     * Turns on the up arrow, and a toolbar tap runs onBackPressed. Without an action bar it does
     * nothing, so getToolbar is never reached.
     */
    public void showBackNavigation() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            getToolbar().setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Reverses showBackNavigation: the arrow is hidden and the toolbar click listener does
     * nothing.
     */
    public void hideBackNavigation() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            getToolbar().setNavigationOnClickListener(v -> { });
        }
    }

    /**
     * Dependencies are injected before the coroutine scopes are made and before isLaunchedFromHome
     * reads launchIntentSubject. The scopes are cancelled in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.LOG.debug("%s -> onCreate()", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        injectDependencies(App.appComponent);
        this.mainScope = CoroutineUtils.createMainScope("BaseActivityMain");
        this.ioScope = CoroutineUtils.createIoScope("BaseActivityIO");
        // The value 5 is AudioManager.STREAM_NOTIFICATION, so the volume keys adjust that stream.
        setVolumeControlStream(5);
        // Entering from HomeActivity with either default-alarm config on stores alarms as
        // disabled.
        if (isLaunchedFromHome() && (App.configManager.getBooleanConfig(ConfigTag.LowAlarmDefaultEnabled) || App.configManager.getBooleanConfig(ConfigTag.HighAlarmDefaultEnabled))) {
            this.alarmsEnabledStore.set(Boolean.FALSE);
        }
        // Installs a process-wide RxJava error handler; every activity creation sets it again.
        RxJavaPlugins.setErrorHandler(CrashLogger.instance);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.LogChannel log = Logger.LOG;
        log.debug(getClass().getSimpleName() + " -> onNewIntent(intent=" + intent + ")", new Object[0]);
        // "android.nfc.extra.TAG" is NfcAdapter.EXTRA_TAG, so only intents carrying a tag are
        // handled here.
        if (intent.getParcelableExtra("android.nfc.extra.TAG") != null) {
            // Marks this tag as delivered by intent, not by reader mode. routeNfcTag passes the
            // flag to the fragment and then resets it.
            this.isForegroundDispatch = false;
            App.stampMillis = System.currentTimeMillis();
            Tag t = intent.getParcelableExtra("android.nfc.extra.TAG");
            log.info("%s", t.toString());
            boolean isMockMode = intent.getBooleanExtra("com.jaldalin.app.us.extras.MOCK_SENSOR", false);
            // Scans are handled only when launched from HomeActivity and either signed in or
            // holding a non-blank user token. Otherwise only a warning is logged.
            boolean isV = isLaunchedFromHome() && (App.appStateMachine.isSignedIn() || StringUtils.isNotBlank(ConsentPrefs.getUserToken(this)));
            if (!isV) {
                log.warn("Scan missing tag");
            } else if (App.configManager.getBooleanConfig(ConfigTag.InsulinPenFeature) && IsoDep.get(t) != null && !intent.getBooleanExtra("from_background_scan", false)) {
                log.info("More than likely a insulin pen was scanned with type: %s", t.toString());
                boolean isPenEnabled = App.configManager.getBooleanConfig(ConfigTag.InsulinPenFeature);
                AlertDialog alertDialog = this.progressDialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (isPenEnabled) {
                    this.errorDialog = PassingObjects.Dialog.okRes(this, R.string.novo_insulinPenScan_scanNow, R.string.novo_insulinPenScan_scanAgain, 0, DialogCallbacks.OK).show();
                }
            } else if (NfcV.get(t) != null || isMockMode) {
                if (isMockMode) {
                    log.info("Mock sensor scanned");
                } else {
                    log.info("More than likely a sensor was scanned with type: %s", t.toString());
                }
                log.info("routeNfcTag");
                routeNfcTag(t, isMockMode);
            } else {
                log.warn("Unsupported NFC type found: %s", t.toString());
            }
        }
    }

    /**
     * Shutdown order: coroutine scopes are cancelled first so pending pen work stops, then dialogs
     * close, Rx subscriptions are disposed and reader mode is turned off. super.onDestroy runs
     * last.
     */
    @Override
    public void onDestroy() {
        CoroutineUtils.cancelScope(this.mainScope, "BaseActivity::onDestroy()");
        CoroutineUtils.cancelScope(this.ioScope, "BaseActivity::onDestroy()");
        ColorUtils.dismissDialog(null, "dialogPenScanAllGood");
        ColorUtils.dismissDialog(null, "dialogPenScanNotInDb");
        ColorUtils.dismissDialog(this.errorDialog, "dialogPenScanErrorSpecific");
        ColorUtils.dismissDialog(null, "dialogPenScanErrorGeneric");
        ColorUtils.dismissDialog(this.progressDialog, "progressDialogPenScan");
        CompositeDisposable disposableBag = this.disposables;
        if (disposableBag != null && !disposableBag.isDisposed()) {
            this.disposables.dispose();
        }
        Logger.LogChannel log = Logger.LOG;
        log.debug("%s -> onDestroy()", getClass().getSimpleName());
        AlertDialog alertDialog = this.errorDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            FragmentManager sfm = getSupportFragmentManager();
            Fragment fragment = sfm.findFragmentByTag("ScanSensorFragment");
            if (fragment != null && fragment.isAdded()) {
                FragmentTransaction transaction = sfm.beginTransaction();
                transaction.remove(fragment);
                // Allows state loss because by destroy time the state may already be saved, and a
                // plain commit would then throw.
                transaction.commitAllowingStateLoss();
            }
            // A failure while disabling reader mode is only logged, so onDestroy still reaches
            // super.onDestroy.
            try {
                log.debug("[NFC] Disabling NFC reader mode");
                adapter.disableReaderMode(this);
            } catch (Exception e) {
                Logger.LOG.debug(getClass().getSimpleName() + " -> " + e.getMessage(), new Object[0]);
            }
        }
        super.onDestroy();
    }

    /**
     * A null tag means a mock scan started from onActivityResult. Setting lastPauseTime to now
     * pushes the next agreement check back by the 5 s debounce. The scan then runs in mainScope,
     * and the consumer either shows results and syncs the database or shows a scan-again dialog.
     */
    public void processPenScan(Tag tag) {
        if (tag != null) {
            Logger.LOG.debug("processPenScan(%s)", tag);
        } else {
            Logger.LOG.debug("processing mock scan", new Object[0]);
        }
        Logger.LogChannel log = Logger.LOG;
        log.info("ProcessPenScan", new Object[0]);
        log.warn("Delaying next agreement check");
        lastPauseTime = this.clock.currentDate().getTime();
        Vibrator v = (Vibrator) getSystemService("vibrator");
        // A 400 ms vibration at the device default amplitude (-1 is
        // VibrationEffect.DEFAULT_AMPLITUDE) confirms the tap.
        VibrationEffect e = VibrationEffect.createOneShot(400L, -1);
        v.vibrate(e);
        // Dismissal is posted to the UI thread so dialogs from an earlier scan close before new
        // ones appear.
        runOnUiThread(this::dismissDialogs);
        PenRepository penRepository = App.penRepository;
        if (penRepository != null) {
            log.debug("About to scan insulin pen");
            ResultsConsumer consumer = new ResultsConsumer(results -> {
                showPenScanResults(results);
                // The doses the scan stored become notes now, not at the next start.
                syncPenDatabase(true);
                return Unit.INSTANCE;
            }, results -> {
                // A failed scan replaces errorDialog with a scan-again prompt, which
                // dismissDialogs or onDestroy will close.
                this.errorDialog = PassingObjects.Dialog.okRes(this, R.string.novo_insulinPenScan_scanNow, R.string.novo_insulinPenScan_scanAgain, 0, null).show();
                return Unit.INSTANCE;
            });
            CoroutineScope scope = this.mainScope;
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (coroutineScope, continuation) -> penRepository.scan(this, tag, consumer, continuation));
        } else {
            log.warn("PAS is null; not scanning");
        }
    }

    @Override
    public void onStop() {
        // Paired with the increment in onStart; onResumeFragments reads the count.
        openActivityCount--;
        Logger.LOG.debug("%s -> onStop()", getClass().getSimpleName());
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        openActivityCount++;
        Logger.LOG.debug("%s -> onStart()", getClass().getSimpleName());
    }

    /**
     * Unless resumeNfcPending is set, a syncing progress dialog is shown first. It is then passed
     * to the bottom sheet launched in mainScope, which receives the fragment manager and the
     * results. Null results skip the bottom sheet.
     */
    public void showPenScanResults(PenScanResults results) {
        if (!resumeNfcPending) {
            this.progressDialog = PassingObjects.Dialog.progress(this, false, R.string.novo_syncing_doses, 0, null).show();
        }
        Logger.LOG.info("Showing bottom sheet dialog.", new Object[0]);
        if (results != null) {
            CoroutineScope scope = this.mainScope;
            FragmentManager fragmentRegistry = getSupportFragmentManager();
            AlertDialog dialog = this.progressDialog;
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (coroutineScope, continuation) -> IPBottomSheetDialogFragment.Companion.show(dialog, fragmentRegistry, this, results, continuation));
        }
    }

    public String getGlucoseUnitLabel(GlucoseUnit unit) {
        // Any unit other than MG_PER_DECILITER, including null, gets the mmol label.
        String glucoseUnitLabel = unit == GlucoseUnit.MG_PER_DECILITER ? getResources().getString(R.string.mgdl) : getResources().getString(R.string.mmol);
        return glucoseUnitLabel;
    }

    /**
     * Routes one tag. Every call sets App.migrationPending. A sensor scan closes
     * App.nfcScanChannelOpen, so later tags return early until something clears that flag.
     */
    public void routeNfcTag(Tag tag, boolean isMockMode) {
        Logger.LogChannel log = Logger.LOG;
        log.info("[NFC] Routing NFC %s, isMockMode=%s", tag.toString(), isMockMode);
        App.migrationPending = true;
        if (App.nfcScanChannelOpen) {
            log.info("[NFC] Blocking NFC scanning");
            return;
        }
        // Same sign-in gate as onNewIntent, checked again because reader-mode tags may arrive here
        // directly.
        boolean isV = isLaunchedFromHome() && (App.appStateMachine.isSignedIn() || StringUtils.isNotBlank(ConsentPrefs.getUserToken(this)));
        if (!isV) {
            return;
        }
        // A tag that is neither NfcV nor mock goes to the pen scan only if the pen feature is on
        // and the tag is IsoDep; otherwise it is silently dropped.
        if (NfcV.get(tag) == null && !isMockMode) {
            if (App.configManager.getBooleanConfig(ConfigTag.InsulinPenFeature) && IsoDep.get(tag) != null) {
                log.info("[NFC] Assuming any other scans are for insulin pens, sending to handlePenScanning");
                this.scanController.stopScanning();
                if (IsoDep.get(tag) != null) {
                    log.info("[NFC] Insulin pen tag found");
                } else {
                    log.info("[NFC] Mock insulin pen tag found");
                }
                processPenScan(tag);
            }
        } else {
            log.info("[NFC] Disabling NFC scanning");
            App.nfcScanChannelOpen = true;
            log.info("[NFC] Sending tag to processSensorScan");
            this.scanController.stopScanning();
            // The old fragment is removed and the new one added in one transaction, so at most one
            // fragment with this tag exists.
            FragmentManager sfm = getSupportFragmentManager();
            Fragment fragment = sfm.findFragmentByTag("ScanSensorFragment");
            FragmentTransaction transaction = sfm.beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
            }
            log.info("[NFC] BaseActivity creating ScanSensorFragment. isForegroundDispatch = %s", this.isForegroundDispatch);
            boolean foregroundDispatch = this.isForegroundDispatch;
            Fragment f = new ScanSensorFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("Tag", tag);
            arguments.putBoolean("IsForegroundDispatch", foregroundDispatch);
            arguments.putBoolean("OnErrorGoHome", false);
            f.setArguments(arguments);
            log.verbose("Creating instance");
            transaction.add(f, "ScanSensorFragment");
            // A plain commit throws if state is already saved, unlike the commitAllowingStateLoss
            // used in onDestroy.
            transaction.commit();
            this.isForegroundDispatch = true;
        }
    }

    /**
     * The showStaging flag only appears in the completion log; the job runs in mainScope, so
     * onDestroy cancels it.
     */
    public void syncPenDatabase(boolean showStaging) {
        PenDatabaseSqlLiteImpl penDatabase = App.penDatabase;
        if (penDatabase != null) {
            // The pen's doses are turned into notes; the outcome is only logged.
            penDatabase.createNotesForUnSetupDoses(this.mainScope).invokeOnCompletion(error -> {
                Logger.LOG.info("Pen database synced (staging shown: %s, error: %s)", showStaging, error);
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onPause() {
        // Pausing the agreement screen leaves lastPauseTime alone, so returning from it does not
        // restart the 5 s debounce.
        if (!(this instanceof AgreementView)) {
            lastPauseTime = this.clock.currentDate().getTime();
        }
        Logger.LOG.debug("%s -> onPause()", getClass().getSimpleName());
        super.onPause();
    }

    /**
     * With a layoutHolder, the holder's root becomes the content and the layout is inflated into
     * its container; otherwise this behaves as the platform call. getToolbar then finds and sets
     * up the toolbar in the new views.
     */
    @Override
    public void setContentView(int layoutResId) {
        if (this.layoutHolder != null) {
            super.setContentView(this.layoutHolder.createRoot());
            ViewGroup container = this.layoutHolder.createContainer(this, App.fromContext(this));
            getLayoutInflater().inflate(layoutResId, container);
        } else {
            super.setContentView(layoutResId);
        }
        getToolbar();
    }

    @Override
    public void setContentView(View view) {
        if (this.layoutHolder != null) {
            super.setContentView(this.layoutHolder.createRoot());
            ViewGroup container = this.layoutHolder.createContainer(this, App.fromContext(this));
            // The container is cleared first so that only the given view is in it.
            container.removeAllViews();
            container.addView(view);
        } else {
            super.setContentView(view);
        }
        getToolbar();
    }

    /**
     * The lookup result is cached only when found, so a missing toolbar is searched for again on
     * each call. setupToolbar(Toolbar) runs only the first time it is found.
     */
    public Toolbar getToolbar() {
        if (this.toolbar == null) {
            this.toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (this.toolbar != null) {
                setupToolbar(this.toolbar);
            }
        }
        return this.toolbar;
    }

    @Override
    public void onBackPressed() {
        // Zero-animation transitions are set before and after dispatching back, so the screen
        // change is not animated.
        overridePendingTransition(0, 0);
        getOnBackPressedDispatcher().onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivity(Intent intent) {
        // Null intents are dropped rather than passed to the platform, which lets callers pass a
        // possibly null intent.
        if (intent != null) {
            overridePendingTransition(0, 0);
            super.startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.LOG.debug("%s -> onResume()", getClass().getSimpleName());
        // resumeNfcPending stays true during showPenScanResults so no progress dialog is shown; it
        // is cleared only afterwards.
        if (resumeNfcPending) {
            IPBottomSheetDialogFragment.shouldShow = true;
            showPenScanResults(ConsentPrefs.getPendingScanResults(this));
            resumeNfcPending = false;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        Logger.LOG.debug("%s -> attachBaseContext()", getClass().getSimpleName());
        super.attachBaseContext(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0) {
            int firstResult = grantResults[0];
        }
    }

    /**
     * Only the four account events are reported. Created or signin sets logged_in "true", and
     * signout or skipped sets it "false". Any other event returns before any analytics call, and
     * the account type is set both as a user property and as an event parameter.
     */
    public void reportAccountEvent(String event) {
        String accountType;
        String loggedIn;
        switch (event) {
            case "account_created":
            case "account_signin":
                accountType = "LibreView";
                loggedIn = "true";
                break;
            case "account_signout":
            case "account_skipped":
                accountType = "anonymous";
                loggedIn = "false";
                break;
            default:
                return;
        }
        this.analytics.setUserProperty("account_type", accountType);
        AnalyticsEvent accountEvent = this.analytics.createEvent(event);
        accountEvent.params.putString("account_type", accountType);
        accountEvent.send();
        this.analytics.setUserProperty("logged_in", loggedIn);
    }

    /**
     * Closes errorDialog and progressDialog before a new pen scan. processPenScan runs it on the
     * UI thread.
     */
    public void dismissDialogs() {
        ColorUtils.dismissDialog(null, "we only want one across multiple scans in a row");
        ColorUtils.dismissDialog(null, "we only want one across multiple scans in a row");
        ColorUtils.dismissDialog(this.errorDialog, "we only want one across multiple scans in a row");
        ColorUtils.dismissDialog(null, "we only want one across multiple scans in a row");
        ColorUtils.dismissDialog(this.progressDialog, "progressDialogPenScan - scan finished");
    }

    /**
     * An errorDialog that was never set throws NullPointerException, which the catch turns into
     * FALSE.
     */
    public Boolean isErrorDialogShowing() {
        try {
            Logger.LOG.info("is error dialog showing %s", this.errorDialog.isShowing());
            return this.errorDialog.isShowing();
        } catch (Exception E) {
            Logger.LOG.info("Dialog box error, probable hasn't been initialize %s", E.getLocalizedMessage());
            return Boolean.FALSE;
        }
    }

    /**
     * Same null handling as isErrorDialogShowing, for the progress dialog.
     */
    public Boolean isProgressDialogShowing() {
        try {
            return this.progressDialog.isShowing();
        } catch (Exception E) {
            Logger.LOG.info("Dialog progress box error, probable hasn't been initialize %s", E.getLocalizedMessage());
            return Boolean.FALSE;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003) {
            Logger.LogChannel log = Logger.LOG;
            log.warn("Result code %d for %s", resultCode, getClass().getSimpleName());
            // -1 is Activity.RESULT_OK; only then does a mock pen scan run, with a null tag.
            if (resultCode == -1) {
                processPenScan(null);
            } else {
                log.info("Exited mock pen managment without requesting a mock scan");
            }
        } else {
            Logger.LOG.warn("Unknown request code %d", requestCode);
        }
    }

    /**
     * Read at runtime in onResumeFragments. With required true, or no value given, the NFC
     * availability dialogs are shown.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface RequiresNfc {
        boolean required() default true;
    }

    /**
     * Runtime type annotation carrying one int value.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface ValueTag {
        int value();
    }
}
