/*
 * Runs one NFC sensor scan per fragment instance. onCreate reads the Tag from the arguments, shows
 * a progress dialog and builds an RxJava chain. On the io scheduler the chain supplies the sensor
 * data source, passes it through the activate and read handlers, and delivers the Result or the
 * error on the main thread. activateSensor starts a new sensor and makes it the active one;
 * readScannedSensor classifies the latest reading of the current sensor. Both turn each
 * sensor-library exception into an AppError reason, and most paths tell the NFC adapter to ignore
 * the tag briefly. App.nfcScanChannelOpen, App.appPrefs and the serial holders are state shared
 * with the rest of the app.
 */
package com.torvodor.app.ui.common;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.renrorix.flashglucose.sensorabstractionservice.Alarm;
import com.renrorix.flashglucose.sensorabstractionservice.SensorAlreadyStartedException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorEarlyAttenuationException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorExpiredException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorInWarmupException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorInsertionFailureException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorNotActiveException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorNotCompatibleException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorRemovedException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorResponseCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorRfTransmissionErrorException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemperatureTooHighException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemperatureTooLowException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemporaryProblemException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTerminatedException;
import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.AppError;
import com.torvodor.app.core.alarms.AlarmsPatchInformation;
import com.torvodor.app.jobs.ActiveSensorUploadJob;
import com.torvodor.app.types.GlucoseState;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.types.SensorState;
import com.torvodor.app.types.TextToSpeechEnable;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.reminders.ReminderService;
import com.torvodor.app.util.CoroutineUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoFinally;

import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.time.FastDateFormat;
import org.joda.time.DateTime;

import unnamed.ActivateHandler;
import unnamed.ActivationPolicies;
import unnamed.ActivityComponent;
import unnamed.AlarmErrorLogger;
import unnamed.LocaleUtils;
import unnamed.NfcNotifier;
import unnamed.AnalyticsEvent;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.BleStreamer;
import unnamed.ActivationResult;
import unnamed.ColorUtils;
import unnamed.PrepareCallback;
import unnamed.ReadHandler;
import unnamed.ReplacementPolicy;
import unnamed.ScanResultConsumer;
import unnamed.ScanSource;
import unnamed.SensorErrorHandler;
import unnamed.SensorErrorLogger;
import unnamed.SensorSessionImpl;
import unnamed.SensorSupplier;
import unnamed.SensorSwitchController;
import unnamed.ServiceModule;
import unnamed.StateErrorLogger;
import unnamed.StreamingCheckerImpl;
import unnamed.StreamingEligibility;
import unnamed.TagSensorSource;
import unnamed.BaseFragment2;
import unnamed.GlucoseAlarmsManager;
import kotlinx.coroutines.CoroutineScope;
import unnamed.Logger;
import unnamed.DependencyHolder;
import unnamed.Sensor;
import unnamed.SensorDataSource;
import unnamed.SensorWarningDialogCallback;
import javax.inject.Provider;

public class ScanSensorFragment extends BaseFragment2 {

    /**
     * NONE is returned by activateSensor when a sensor is already running and no switch was
     * requested. The two ACTIVATED values also come from activateSensor. The SCAN_ values come
     * from readScannedSensor: SCAN_ALARM means a non-OK alarm, SCAN_NORMAL a reading in the NORMAL
     * state, and SCAN_OK any other reading.
     */
    public enum Result {
        NONE,
        ACTIVATED,
        ACTIVATED_IN_WARMUP,
        SCAN_OK,
        SCAN_NORMAL,
        SCAN_ALARM
    }

    /**
     * Holds the scan subscription. Disposing it in onDestroyView stops an unfinished scan, and the
     * dismiss and cancel finally actions still run.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public Provider<SensorDataSource> sensorSource;
    public Provider<Range<Float>> glucoseTargetRange;
    public PrepareCallback sensorActivationPolicy;
    public ReplacementPolicy sensorSession;
    public StreamingEligibility streamingChecker;
    public Provider<GlucoseUnit> glucoseUnit;
    public SensorSwitchController sensorSwitchState;
    public BleStreamer bleStreamer;
    public GlucoseAlarmsManager sensorStateReporter;
    public GlucoseAlarmsManager glucoseAlarmsManager;
    public ReminderService reminderService;
    public TextToSpeech textToSpeech;
    public DependencyHolder<String> activeSensorSerial;
    public DependencyHolder<String> activationInProgressSerial;
    public Provider<String> inWarmupSensorSerial;
    public boolean vitaminCShown;
    /** Set when a scan found a sensor that was started elsewhere and is still warming up. */
    public boolean lateJoinDetected;
    public Provider<TextToSpeechEnable> textToSpeechEnabled;
    /** Plays the scan sounds; the error handler plays the error sound. */
    public NfcNotifier scanNotifier;

    /**
     * Created in onCreate only after the logout check passes; a finally action on the scan
     * dismisses it.
     */
    public ProgressDialog scanProgressDialog;
    /**
     * Read by navigateAfterScan: while true, the vitamin C route is skipped and HomeActivity opens
     * normally.
     */
    public boolean sensorScanInProgress = false;
    public App application;
    /**
     * Cancelled in onDestroy together with any work launched in it.
     */
    public CoroutineScope ioCoroutineScope = CoroutineUtils.createScope("BaseActivityIO");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments there is no tag to scan, so the screen closes at once.
        Bundle bundle = getArguments();
        if (bundle == null) {
            closeScanScreen();
            return;
        }
        // The scan time is logged in UTC with millisecond precision.
        Date date = new Date(System.currentTimeMillis());
        Logger.channel.verbose("Process scan at : %s",
                FastDateFormat.getInstance("HH:mm:ss.SSS", TimeZone.getTimeZone("UTC")).format(date));
        // A missing tag returns before any dialog or subscription is created, and the fragment is
        // not removed.
        Object o = bundle.get("Tag");
        if (null == o) {
            return;
        }
        Tag tag = (Tag) o;
        Logger.channel.info("%s ", tag);

        Context context = getActivity();
        if (null == context) {
            return;
        }

        Logger.channel.trace("[NFC][Sensor] Switch sensors? (%s), foreground dispatch? %s",
                sensorSwitchState.switching, bundle.getBoolean("IsForegroundDispatch"));

        Context appContext = context.getApplicationContext();

        // One data source instance is fetched per scan and shared by every stage, the consumers
        // and the cancel action.
        SensorDataSource sensorDataSource = sensorSource.get();

        // Passing false means the logout also requires that no sensor is running. When it logs
        // out, HomeActivity has already been opened, so no scan starts.
        if (handleNewyuErrorLogout(sensorDataSource, false)) {
            Logger.channel.info("[NFC][Sensor] Attempting scan of new sensor after 10 days of error 20");
            return;
        }
        scanProgressDialog = ProgressDialog.show(context, null, getString(R.string.scanSensor), true);
        Logger.channel.info("[NFC] Progress bar showing");
        Action emptyAction = Functions.EMPTY_ACTION;
        // The activate stage runs before the read stage in the same chain. doOnError cannot
        // swallow an error, so each failure still reaches SensorErrorHandler after being logged.
        // subscribeOn keeps the NFC and sensor work off the main thread. observeOn hands results
        // and errors to the main thread, where dialogs and views can be touched.
        Observable<Result> scan = new ObservableFromCallable<>(new SensorSupplier(sensorDataSource))
                .doOnError(SensorErrorLogger.INSTANCE)
                .doOnNext(new TagSensorSource(tag))
                .doOnNext(new ScanSource(sensorDataSource, bundle))
                .flatMap(new ActivateHandler(this, appContext, tag, sensorDataSource))
                .doOnError(AlarmErrorLogger.INSTANCE)
                .flatMap(new ReadHandler(this, appContext, tag, sensorDataSource))
                .doOnError(StateErrorLogger.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // hide the progress dialog and cancel the sensor read once the scan finishes
        Action dismissAction = scanProgressDialog::dismiss;
        // The two doFinally wrappers run on success, on error and on disposal. The dialog is
        // therefore dismissed, and sensorDataSource.cancel() is called, however the scan ends.
        ObservableDoFinally<Result> dismissOnFinish = new ObservableDoFinally<>(scan, dismissAction);
        Action cancelAction = sensorDataSource::cancel;
        // The completion action is empty because a successful scan emits its Result through
        // ScanResultConsumer.
        disposables.add(new ObservableDoFinally<>(dismissOnFinish, cancelAction)
                .subscribe(new ScanResultConsumer(this, context, sensorDataSource, appContext),
                        new SensorErrorHandler(this, context, sensorDataSource), emptyAction));
        // Reached as soon as the chain is subscribed, which is before the io work finishes.
        Logger.channel.info("[NFC][Sensor] Done processing scan");
    }

    @Override
    public void onDestroyView() {
        disposables.dispose();
        ColorUtils.dismissDialog(null, "dialogSensorActivation");
        ColorUtils.dismissDialog(null, "dialogAlarmsUnavailable");
        ColorUtils.dismissDialog(null, "dialogVitaminC");
        ColorUtils.dismissDialog(null, "dialogError");

        // close the speaker
        TextToSpeech speech = textToSpeech;
        // The field is set to null after shutdown, so a later call does not shut the same engine
        // down again.
        if (null != speech) {
            speech.shutdown();
            textToSpeech = null;
        }
        reminderService.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The scan channel flag is cleared unless the hosting BaseActivity2 shows both an error
        // dialog and a progress dialog. requireActivity() throws if the fragment is no longer
        // attached.
        if (!((BaseActivity2) requireActivity()).isErrorDialogShowing()
                || !((BaseActivity2) requireActivity()).isProgressDialogShowing()) {
            App.nfcScanChannelOpen = false;
        }
        CoroutineUtils.cancelScope(ioCoroutineScope, "ScanSensorFragment::onDestroy()");
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        // openHomeActivity and navigateAfterScan both start through this override, so both also
        // remove this fragment.
        super.startActivity(intent);
        // remove this fragment once the next screen has been started
        FragmentManager registry = getFragmentManager();
        if (registry != null) {
            FragmentTransaction transaction = registry.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override
    public void inject(ActivityComponent component) {
        // The cast assumes the holder is always an AppComponent2; any other holder throws
        // ClassCastException.
        AppComponent2 appComponent = (AppComponent2) component;
        // settings is an inherited field; activateSensor and readScannedSensor use it for user
        // properties and analytics events.
        settings = appComponent.settingsProvider.get();
        sensorSource = appComponent.userProvider;
        glucoseTargetRange = appComponent.glucoseRangeProvider;
        glucoseUnit = appComponent.glucoseUnitValueProvider;
        sensorSwitchState = appComponent.sensorSwitchControllerProvider.get();
        application = appComponent.appProvider.get();
        reminderService = appComponent.nfcReminderService();
        ServiceModule serviceModule = appComponent.serviceModule;
        // sessionSerial and streamingSerial come from separate get() calls on the
        // activation-in-progress provider, as does activationInProgressSerial below.
        DependencyHolder<String> sessionSerial = appComponent.activationInProgressSerialProvider.get();
        sensorSession = new SensorSessionImpl(serviceModule, sessionSerial);
        DependencyHolder<String> streamingSerial = appComponent.activationInProgressSerialProvider.get();
        Logger.channel.info("Checking to see if streaming is enabled for previously started sensor ");
        streamingChecker = new StreamingCheckerImpl(streamingSerial);
        sensorActivationPolicy = ActivationPolicies.DEFAULT;
        sensorStateReporter = appComponent.notifierProvider.get();
        bleStreamer = appComponent.bleStreamerProvider.get();
        activeSensorSerial = appComponent.activeSensorSerialProvider.get();
        activationInProgressSerial = appComponent.activationInProgressSerialProvider.get();
        inWarmupSensorSerial = appComponent.inWarmupSensorSerial;
        vitaminCShown = appComponent.isVitaminCShown();
        textToSpeechEnabled = appComponent.speechModeProvider;
        // sensorStateReporter and glucoseAlarmsManager are both taken from notifierProvider
        // through separate get() calls.
        glucoseAlarmsManager = appComponent.notifierProvider.get();
        scanNotifier = appComponent.alarmServiceProvider.get();
    }

    /**
     * Starts the tagged sensor and makes it the active one, returning ACTIVATED or
     * ACTIVATED_IN_WARMUP. For example, with state NONE or ENDED, or with switchSensor true,
     * activation goes ahead. With any other state and no switch, it returns NONE without touching
     * the tag. Each failure becomes an AppError whose reason matches the sensor exception.
     */
    public final Result activateSensor(Context context, Tag tag, SensorDataSource sensorSource, boolean switchSensor) throws AppError {
        final SensorState currentState = sensorSource.getState();
        Logger.info("[NFC] Activate state %s, switch sensors (%s)",
                currentState.toString(), switchSensor);

        if (!switchSensor && currentState != SensorState.NONE && currentState != SensorState.ENDED) {
            return Result.NONE;
        }

        try {
            // An empty stored serial is turned into null, so startSensor receives either null or a
            // non-empty serial.
            final String startedSerialNo = App.appPrefs.getString("activation_in_progress_serial", "");
            final String loadSerialNo = startedSerialNo.isEmpty() ? null : startedSerialNo;

            final Sensor<DateTime> sensor =
                    sensorSource.startSensor(tag, sensorSession, streamingChecker, sensorActivationPolicy, loadSerialNo);
            // platform quirk - tell Android NFC service to ignore this
            // tag for a second to prevent re-discovery in the background
            suppressNfcTag(context, tag);

            // The started sensor is rejected as already started when the comparison is non-zero
            // and it is not the data source's current sensor.
            if (sensorSource.compareSensor(sensor) != 0 && !sensor.equals(sensorSource.getCurrentSensor())) {
                throw new AppError(AppError.Reason.SAS_SENSOR_ALREADY_STARTED);
            }

            // Rescanning the same sensor after its session has ENDED turns streaming off and is
            // reported as expired.
            if (currentState == SensorState.ENDED && sensor.equals(sensorSource.getCurrentSensor())) {
                // immediately turn off streaming for expired sensors
                bleStreamer.setStreamingEnabled(false);
                throw new AppError(AppError.Reason.SAS_SENSOR_EXPIRED);
            }
            // The serial holders change only after both checks pass, so a rejected sensor leaves
            // them as they were.
            activationInProgressSerial.set(null);
            activeSensorSerial.set(sensor.serialNumber);

            // The upload is scheduled with the fragment's own context, not the context argument.
            ActiveSensorUploadJob.scheduleUpload(getContext());

            sensorSource.setActiveSensor(sensor);

            // 0 clears the early-termination mark that the terminated and removed paths set to 1.
            App.setEarlyTermination(context, 0);
            // reset the sensor switching state to false, because it has now switched
            sensorSwitchState.setSwitching(false);
            // If streaming isn't enabled, we should disconnect from the sensor
            byte[] streamingUnlockCount = sensorSource.getStreamingUnlockPayload(sensor);
            Logger.info("[NFC] Sensor %s (%s) activated", sensor.serialNumber,
                    streamingUnlockCount == null ? "None" : streamingUnlockCount);


            // Streaming needs both the sensor flag and a non-null unlock payload. Otherwise the
            // streamer gets a null serial and an empty payload.
            if (!sensor.streamingEnabled || (streamingUnlockCount == null)) {
                Logger.info("[NFC] BLE Streaming not available");

                bleStreamer.setStreamingSensor(null, new byte[0]);
            } else {
                Logger.info("[NFC] BLE Streaming available");

                bleStreamer.setStreamingSensor(sensor.serialNumber, streamingUnlockCount);
            }
            // Alarms are refreshed only after the active sensor and streaming target are in place.
            sensorStateReporter.refreshAlarms();

            String event = AlarmsPatchInformation.getSensorType(sensor.serialNumber);

            settings.setUserProperty("active_sensor_type", event);

            AnalyticsEvent eventRecord =
                    settings.startEvent("scan_results_in_starting_sensor");
            eventRecord.send();

            if (sensor.serialNumber.equals(inWarmupSensorSerial.get())) {
                return Result.ACTIVATED_IN_WARMUP;
            }
            return Result.ACTIVATED;

        } catch (SensorRfTransmissionErrorException e) {
            // critical error, just bail and throw an exception
            throw new AppError(AppError.Reason.SAS_SENSOR_TRANSMISSION_ERROR, e);
        } catch (SensorExpiredException e) {
            // Every failure path except the RF transmission error and AppError clears
            // activation_in_progress_serial, so the next activation does not get a stale serial.
            AnalyticsEvent eventRecord = settings.startEvent("sensor_expired");
            eventRecord.send();
            settings.setUserProperty("active_sensor_type", "sensor_became_inactive");
            // platform quirk - tell Android NFC service to ignore this
            // tag for a second to prevent re-discovery in the background
            suppressNfcTag(context, tag);
            App.appPrefs.edit().putString("activation_in_progress_serial", "").apply();
            throw new AppError(AppError.Reason.SAS_SENSOR_EXPIRED, e);
        } catch (SensorAlreadyStartedException e) {
            // platform quirk - tell Android NFC service to ignore this
            // tag for a second to prevent re-discovery in the background
            suppressNfcTag(context, tag);
            App.appPrefs.edit().putString("activation_in_progress_serial", "").apply();
            throw new AppError(AppError.Reason.SAS_SENSOR_ALREADY_STARTED, e);

        } catch (SensorResponseCorruptException e) {
            // platform quirk - tell Android NFC service to ignore this
            // tag for a second to prevent re-discovery in the background
            suppressNfcTag(context, tag);
            App.appPrefs.edit().putString("activation_in_progress_serial", "").apply();
            throw new AppError(AppError.Reason.SAS_SENSOR_RESPONSE_CORRUPT, e);
        } catch (SensorTerminatedException e) {
            // platform quirk - tell Android NFC service to ignore this
            // tag for a second to prevent re-discovery in the background
            suppressNfcTag(context, tag);
            App.appPrefs.edit().putString("activation_in_progress_serial", "").apply();
            // 1 marks early termination; the removed-sensor path sets the same mark.
            App.setEarlyTermination(context, 1);
            throw new AppError(AppError.Reason.SAS_SENSOR_TERMINATED, e);
        } catch (SensorRemovedException e) {
            // A user removed the sensor from their body.
            // platform quirk - tell Android NFC service to ignore this
            // tag for a second to prevent re-discovery in the background
            suppressNfcTag(context, tag);
            App.appPrefs.edit().putString("activation_in_progress_serial", "").apply();
            App.setEarlyTermination(context, 1);
            throw new AppError(AppError.Reason.SAS_SENSOR_REMOVED, e);
        } catch (SensorNotCompatibleException e) {
            // The sensor is not compatible with the current reader
            // platform quirk - tell Android NFC service to ignore this
            // tag for a second to prevent re-discovery in the background
            suppressNfcTag(context, tag);
            App.appPrefs.edit().putString("activation_in_progress_serial", "").apply();
            throw new AppError(AppError.Reason.SAS_SENSOR_NOT_COMPATIBLE, e);
        } catch (AppError ae) {
            // AppErrors thrown inside the try, such as the already-started and expired checks, are
            // caught here before the general Exception handler. They keep their reason instead of
            // becoming SAS_UNEXPECTED, and the in-progress serial stays as stored.
            ae.printStackTrace();
            // rethrow
            throw ae;
        } catch (Exception unknownException) {
            // Any other exception clears the in-progress serial and is wrapped as SAS_UNEXPECTED.
            App.appPrefs.edit().putString("activation_in_progress_serial", "").apply();
            throw new AppError(AppError.Reason.SAS_UNEXPECTED, unknownException);
        }
    }

    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC, and then nothing is
     * ignored.
     */
    public final void suppressNfcTag(Context context, Tag tag) {
        // platform quirk - tell Android NFC service to ignore this
        // tag for a second to prevent re-discovery in the background
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (null != adapter) {
            // Ignores the tag for 1000 ms with no removal listener and no handler.
            adapter.ignore(tag, 1000, null, null);
        }
    }

    /**
     * Reads the current sensor through the tag and classifies its latest result. For example, a
     * reading with alarm GLUCOSE_OK whose value falls in the NORMAL state for the target range and
     * unit gives SCAN_NORMAL. The same alarm in any other state gives SCAN_OK, and any other alarm
     * gives SCAN_ALARM. A tag from a sensor other than the current one fails with
     * SAS_SENSOR_ALREADY_STARTED.
     */
    public final Result readScannedSensor(Context context, Tag tag, SensorDataSource sensorSource) throws AppError {
        try {
            Logger.info("Acquired wakelock");
            // The lock is acquired inside the try, so the finally block runs on every outcome and
            // releases it only if it is held.
            App.scanWakeLock.acquire();

            final Sensor<DateTime> sensor = sensorSource.scanSensor(tag);

            suppressNfcTag(context, tag);

            final String event = AlarmsPatchInformation.getSensorType(sensor.serialNumber);
            settings.setUserProperty("active_sensor_type", event);

            // Unlike activateSensor, only equality with the current sensor is checked here, with
            // no compareSensor call.
            if (!sensor.equals(sensorSource.getCurrentSensor())) {
                throw new AppError(AppError.Reason.SAS_SENSOR_ALREADY_STARTED);
            }

            ActivationResult<DateTime> sensorAlarmsResult = sensorSource.getLatestReading(sensor);
            if (sensorAlarmsResult.alarm != Alarm.GLUCOSE_OK) {
                Logger.info("[NFC] Sensor %s scanned, alarm %s", sensor.serialNumber,
                        sensorAlarmsResult.alarm.name());
                return Result.SCAN_ALARM;
            }

            Logger.info("[NFC] Sensor %s scanned, no alarms", sensor.serialNumber);

            // The target range and unit are read from their providers at scan time.
            GlucoseState state =
                    GlucoseState.Companion.fromRange(sensorAlarmsResult.getGlucoseValue(), glucoseTargetRange.get(), glucoseUnit.get());
            final AnalyticsEvent ev =
                    settings.startEvent("scan_results_in_glucose_reading");
            if (ev != null) {
                ev.send();
            }

            return state == GlucoseState.NORMAL ? Result.SCAN_NORMAL : Result.SCAN_OK;

        } catch (SensorNotActiveException e) {
            suppressNfcTag(context, tag);
            throw new AppError(AppError.Reason.SAS_SENSOR_NOT_ACTIVE, e);
        } catch (SensorRfTransmissionErrorException e) {
            // Of the mapped sensor exceptions, only the RF transmission error leaves the tag
            // un-ignored.
            throw new AppError(AppError.Reason.SAS_SENSOR_TRANSMISSION_ERROR, e);
        } catch (SensorTerminatedException e) {
            suppressNfcTag(context, tag);
            App.setEarlyTermination(context, 1);
            throw new AppError(AppError.Reason.SAS_SENSOR_TERMINATED, e);
        } catch (SensorResponseCorruptException e) {
            suppressNfcTag(context, tag);
            throw new AppError(AppError.Reason.SAS_SENSOR_RESPONSE_CORRUPT, e);
        } catch (SensorInWarmupException e) {
            suppressNfcTag(context, tag);
            // A warming-up sensor that is not the tracked one is reported as already started; only
            // the tracked sensor yields SAS_SENSOR_IN_WARMUP.
            final Sensor<DateTime> sensor = e.getSensor();
            if (sensorSource.compareSensor(sensor) != 0 && !sensor.equals(sensorSource.getCurrentSensor())) {
                throw new AppError(AppError.Reason.SAS_SENSOR_ALREADY_STARTED);
            }
            throw new AppError(AppError.Reason.SAS_SENSOR_IN_WARMUP, e);
        } catch (SensorExpiredException e) {
            AnalyticsEvent ev = settings.startEvent("sensor_expired");
            ev.send();
            settings.setUserProperty("active_sensor_type", "sensor_became_inactive");
            suppressNfcTag(context, tag);
            throw new AppError(AppError.Reason.SAS_SENSOR_EXPIRED, e);
        } catch (SensorTemperatureTooHighException e) {
            suppressNfcTag(context, tag);
            throw new AppError(AppError.Reason.SAS_SENSOR_HOT, e);
        } catch (SensorTemperatureTooLowException e) {
            suppressNfcTag(context, tag);
            throw new AppError(AppError.Reason.SAS_SENSOR_COLD, e);
        } catch (SensorTemporaryProblemException e) {
            suppressNfcTag(context, tag);
            throw new AppError(AppError.Reason.SAS_SENSOR_TEMPORARY_PROBLEM, e);
        } catch (SensorInsertionFailureException e) {
            suppressNfcTag(context, tag);
            throw new AppError(AppError.Reason.SAS_SENSOR_INSERTION_FAILURE, e);
        } catch (SensorRemovedException e) {
            suppressNfcTag(context, tag);
            App.setEarlyTermination(context, 1);
            throw new AppError(AppError.Reason.SAS_SENSOR_REMOVED, e);
        } catch (SensorNotCompatibleException e) {
            suppressNfcTag(context, tag);
            throw new AppError(AppError.Reason.SAS_SENSOR_NOT_COMPATIBLE, e);
        } catch (SensorEarlyAttenuationException e) {
            suppressNfcTag(context, tag);
            throw new AppError(AppError.Reason.SAS_SENSOR_EARLY_ATTENUATION, e);

        } catch (AppError ae) {
            ae.printStackTrace();

            //rethrow
            throw ae;
        } catch (Exception unknownException) {
            Logger.error("scanSensor: SAS exception: %s", unknownException.getMessage());
            throw new AppError(AppError.Reason.SAS_UNEXPECTED, unknownException);

        } finally {
            if (App.scanWakeLock.isHeld()) {
                App.scanWakeLock.release();
            }

        }
    }

    /**
     * Finishes the host if it is NFCScanActivity, asks HomeActivity to refresh its fragment, and
     * then removes this fragment in either case. onCreate calls it when no arguments were
     * supplied.
     */
    public final void closeScanScreen() {
        final Activity activity = getActivity();
        if (activity instanceof NFCScanActivity) {
            activity.finish();
        }
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).updateFragment();
        }
        FragmentManager registry = getFragmentManager();
        if (registry != null) {
            FragmentTransaction transaction = registry.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    public static class SensorIdHolder {
        public SensorIdHolder(Sensor<DateTime> s) {}
    }

    public final boolean isSystemEPatch() {
        // The family of the current sensor's patch info decides whether navigateAfterScan takes
        // the vitamin C route.
        return AlarmsPatchInformation.getFamily(sensorSource.get().getCurrentSensor().patchInfo)
                == AlarmsPatchInformation.Family.systemE;
    }

    public final void showAlarmsUnavailableDialog(int messageId) {
        final PassingObjects.Dialog.Generic build =
                PassingObjects.Dialog.okRes(
                        getActivity(),
                        R.string.alarms_unavailable_title,
                        messageId,
                        2131231037,
                        new SensorWarningDialogCallback(this));

        // The error dialog held by the activity is dismissed before the new one is stored in
        // errorDialog. Repeated scans in a row therefore replace that dialog rather than stacking
        // another.
        ColorUtils.dismissDialog(((BaseActivity2) requireActivity()).errorDialog,
                "we only want one across multiple scans in a row");
        ((BaseActivity2) requireActivity()).errorDialog = build.show();
    }

    public final void openHomeActivity() {
        final Intent intent = HomeActivity.newIntent(getActivity());
        startActivity(intent);
    }

    /**
     * Only a system E patch, with the vitamin C modal not yet shown and no scan flagged in
     * progress, gets the show_vitamin_c_modal extra and a cleared task. Every other case goes
     * through openHomeActivity.
     */
    public final void navigateAfterScan() {
        if (isSystemEPatch()
                && !vitaminCShown
                && !sensorScanInProgress) {
            final Intent intent = new Intent(
                    getActivity(),
                    HomeActivity.class)
                    .putExtra("show_vitamin_c_modal", true);
            // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK clears the existing
            // task before HomeActivity starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            openHomeActivity();
        }
    }

    /**
     * Returns true after signing the user out when the stored stamp is non-zero and at least 10
     * days old, and, unless isSensorStarted, no sensor is running. For example, a stamp from 3
     * days ago is still inside the window, so it returns false. A stamp from 11 days ago with
     * state NONE logs the user out. The same stamp with a state other than NONE or ENDED returns
     * false.
     */
    public final boolean handleNewyuErrorLogout(SensorDataSource sensorDataSource, boolean isSensorStarted) {
        final long startTime = App.appPrefs.getLong("last_newyu_error_stamp", 0L);
        final long now = System.currentTimeMillis();
        if (startTime == 0L) {
            Logger.channel.debug("Not in E2E remediation mode, continue");
            return false;
        }

        // 864000000 ms = 10 days
        if (startTime + 864000000L > now) {
            Logger.channel.debug("Still inside 10 day window, continue");
            return false;
        }
        if (!isSensorStarted) {
            final SensorState sensorState = sensorDataSource.getState();
            if (sensorState != SensorState.ENDED && sensorState != SensorState.NONE) {
                Logger.channel.debug("Active sensor, no forced logout %s", sensorState);
                return false;
            }
        }
        Logger.channel.info("10 days of error 20 and no active sensor, log user out.");
        // Resetting the stamp to 0 makes the next call take the first early return;
        // report_newyu_auth is set to true at the same time.
        final SharedPreferences.Editor editor = App.appPrefs.edit()
                .putBoolean("report_newyu_auth", true)
                .putLong("last_newyu_error_stamp", 0L);
        editor.apply();
        LocaleUtils.INSTANCE.signOut(requireActivity(), null);
        openHomeActivity();
        return true;
    }
}
