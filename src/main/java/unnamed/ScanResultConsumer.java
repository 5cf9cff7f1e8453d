/*
 * Reacts to a scan result delivered through an RxJava Consumer by driving the ScanSensorFragment
 * it was built with: it changes the fragment's alarms manager and flags, shows dialogs and starts
 * activities. The four constructor values are captured once and only read in accept. Before
 * branching, accept resets preference state, dismisses the progress dialog and schedules
 * DataUploadJob. The activation path uses a labelled block so the late-join alarms dialog can skip
 * the usual navigation yet still reach the shared tail. The serial key is cleared in two stores:
 * App.appPrefs at the start and PreferenceStore's editor at the end.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.services.SensorAlarmService;
import com.torvodor.app.core.alarms.AlarmsPatchInformation;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.ui.common.ScanSensorFragment;
import com.torvodor.app.ui.reminders.ReminderService;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

import java.util.Objects;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.joda.time.DateTime;

/**
 * Handles the outcome of a sensor scan. Activation results start the alarm service and handle late
 * join. Every other result hands the latest reading to the alarms, starts reminders and opens the
 * result screen. Both paths clear the in-progress serial and play the success sound.
 */
public final class ScanResultConsumer implements Consumer<Object> {
    /**
     * Receives every UI side effect; accept reads its glucoseAlarmsManager, dialogs,
     * reminderService and scanNotifier.
     */
    public final ScanSensorFragment scanFragment;
    public final Context context;
    /**
     * Supplies the active sensor for activation results and the latest reading for all other
     * results.
     */
    public final SensorDataSource sensorRepository;
    /**
     * Used for the early-termination reset and the closing PreferenceStore write, while context
     * builds intents and schedules the upload job.
     */
    public final Context appContext;

    public ScanResultConsumer(ScanSensorFragment scanSensorFragment, Context context, SensorDataSource sensorRepository, Context appContext) {
        this.scanFragment = scanSensorFragment;
        this.context = context;
        this.sensorRepository = sensorRepository;
        this.appContext = appContext;
    }

    @Override
    public final void accept(Object obj) {
        ScanSensorFragment scanSensorFragment = this.scanFragment;
        Context context = this.context;
        SensorDataSource sensorDataSource = this.sensorRepository;
        Context appContext = this.appContext;
        // A non-Result object fails here before any state changes; a null passes the cast but
        // fails at the later requireNonNull, after the serial is cleared and the upload scheduled.
        final ScanSensorFragment.Result result = (ScanSensorFragment.Result) obj;
        Objects.requireNonNull(scanSensorFragment);
        ScanSensorFragment.Result activatedInWarmup = ScanSensorFragment.Result.ACTIVATED_IN_WARMUP;
        // Cleared before the outcome is known, so an exception later in accept still leaves no
        // serial marked in progress in App.appPrefs.
        App.appPrefs.edit().putString("activation_in_progress_serial", "").apply();
        if (scanSensorFragment.scanProgressDialog.isShowing()) {
            scanSensorFragment.scanProgressDialog.dismiss();
        }
        DataUploadJob.Companion.schedule(context);
        Logger.info.log("[NFC][Sensor] Scan completed, process results", new Object[0]);
        Objects.requireNonNull(result);
        ScanSensorFragment.Result activated = ScanSensorFragment.Result.ACTIVATED;
        // Only the non-activation branch can clear this, and there only SCAN_NORMAL keeps it true.
        boolean normalScan = true;
        // break handled leaves only this block, so the tail that clears the serial and notifies
        // success still runs.
        handled:
        {
            if (result == activated || result == activatedInWarmup) {
                SensorAlarmService.enqueueWork(context,
                        new Intent(context, SensorAlarmService.class)
                        .setAction("com.jaldalin.app.us.action.SENSOR_ACTIVATED"));
                SharedPreferences.Editor editor = App.appPrefs.edit();
                editor.putInt("firebase_patch_log_lifecount", 0);
                editor.apply();
                if (result == activatedInWarmup) {
                    // Late join is marked only when refreshDateTimeProvider returns non-null; the
                    // event and dialog below are sent either way.
                    if (scanSensorFragment.glucoseAlarmsManager.refreshDateTimeProvider() != null) {
                        scanSensorFragment.glucoseAlarmsManager.setSensorLateJoin(true);
                        scanSensorFragment.lateJoinDetected = true;
                    }
                    scanSensorFragment.settings.event("scan_results_in_late_joining_sensor").send();
                    PassingObjects.Dialog.Generic builder = PassingObjects.Dialog.okRes(scanSensorFragment.getActivity(), 0, R.string.sensorLateJoinMessage, 0,
                            new LateJoinDialogListener(scanSensorFragment));
                    // Shown only while the fragment is attached, since requireActivity throws
                    // otherwise; the previous errorDialog is dismissed first so repeated scans
                    // keep one.
                    if (scanSensorFragment.isAdded()) {
                        ColorUtils.dismissDialog(((BaseActivity2) scanSensorFragment.requireActivity()).errorDialog, "we only want one across multiple scans in a row");
                        ((BaseActivity2) scanSensorFragment.requireActivity()).errorDialog = builder.show();
                    }
                } else {
                    // A normal activation clears the late-join flag when the provider is present.
                    if (scanSensorFragment.glucoseAlarmsManager.refreshDateTimeProvider() != null) {
                        scanSensorFragment.glucoseAlarmsManager.setSensorLateJoin(false);
                    }
                    if (sensorDataSource.getActiveSensor() == null) {
                        scanSensorFragment.openHomeActivity();
                    } else {
                        boolean lateJoinShown = scanSensorFragment.glucoseAlarmsManager.alarmsUnavailableShown.get();
                        boolean sensorActive = AlarmsPatchInformation.from(sensorDataSource.getActiveSensor()).isActive();
                        // The alarms dialog needs alarmsUnavailableShown false, an active patch
                        // and isSensorLateJoin true; it then sets shown to true, so the next such
                        // scan falls through to the navigation below.
                        if (!lateJoinShown && sensorActive) {
                            if (scanSensorFragment.glucoseAlarmsManager.isSensorLateJoin()) {
                                // The late-join message replaces the usual follow-up screen
                                scanSensorFragment.glucoseAlarmsManager.setAlarmsUnavailableShown(true);
                                scanSensorFragment.showAlarmsUnavailableDialog(R.string.late_join_fsl_sensor);
                                break handled;
                            }
                        }
                        // The VitCWarningActivation config flag chooses navigateAfterScan over the
                        // home screen.
                        if (App.configManager.getBoolean(ConfigTag.VitCWarningActivation)) {
                            scanSensorFragment.navigateAfterScan();
                        } else {
                            scanSensorFragment.openHomeActivity();
                        }
                    }
                }
            } else {
                App.setEarlyTermination(appContext, 0);
                // Reads from getCurrentSensor, not getActiveSensor as the activation branch does.
                ActivationResult<DateTime> activation = sensorDataSource.getLatestReading(sensorDataSource.getCurrentSensor());
                scanSensorFragment.glucoseAlarmsManager.onCurrentReading(new AlarmGlucoseReading(activation.glucoseValue, activation.readingTime.getMillis()));
                if (result != ScanSensorFragment.Result.SCAN_NORMAL) {
                    normalScan = false;
                }
                // Reminders are skipped when the fragment has no reminderService or is detached
                // from its context.
                if (scanSensorFragment.reminderService != null && scanSensorFragment.getContext() != null) {
                    ReminderService reminderService = scanSensorFragment.reminderService;
                    Context context3 = scanSensorFragment.getContext();
                    Objects.requireNonNull(reminderService);
                    Intrinsics.checkNotNullParameter(context3, "context");
                    // Copied into an effectively final local because normalScan is reassigned and
                    // the coroutine lambda must capture a fixed value.
                    final boolean autoTimerNormalScan = normalScan;
                    BuildersKt.launch(reminderService, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> reminderService.handleStartAutoTimer(autoTimerNormalScan, context3, continuation));
                }
                scanSensorFragment.startActivity(new Intent(context, ScanResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }
        Intrinsics.checkNotNullParameter("", "value");
        Intrinsics.checkNotNullParameter("activation_in_progress_serial", "key");
        // Second clear of the same key, through the PreferenceStore editor for appContext; skipped
        // when getEditor returns null.
        SharedPreferences.Editor editor = PreferenceStore.companion.getEditor(appContext, false);
        if (editor != null) {
            editor.putString("activation_in_progress_serial", "");
            editor.apply();
        }
        // Reached by every path that finishes without an exception, including the late-join dialog
        // exit.
        scanSensorFragment.scanNotifier.notifySuccess();
    }
}
