/*
 * Runs the glucose alarm logic. It copies stored preferences into a shared settings snapshot,
 * passes scan (current) and real-time readings to an AlarmController that tracks the presented
 * alarm and the high, low and fixed-low episodes, and schedules AlarmManager broadcasts for
 * signal-loss checks, signal-loss unavailability and auto-clearance. Each broadcast receiver calls
 * back into one of the listener methods, which the constructor places on the receivers' static
 * listener lists. The controller is built with this manager as its system, and the handlers cast
 * controller.system back to reach the same instance. Most handlers follow one order: read the
 * clock, call syncState, change presentation and episode state through preference-backed holders,
 * then call saveState with the same time.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.renrorix.flashglucose.sensorabstractionservice.ResultFilter;
import com.renrorix.flashglucose.sensorabstractionservice.TimestampType;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.core.alarms.AlarmSystem;
import com.torvodor.app.core.alarms.AlarmsPatchInformation;
import com.torvodor.app.core.alarms.RingerModeReceiver;
import com.torvodor.app.core.alarms.AutoClearanceCheckAlarmReceiver;
import com.torvodor.app.core.alarms.BootCompletedReceiver;
import com.torvodor.app.core.alarms.SensorExpireCheckAlarmReceiver;
import com.torvodor.app.core.alarms.SignalLossAlarmsUnavailableReceiver;
import com.torvodor.app.core.alarms.SignalLossCheckAlarmReceiver;
import com.torvodor.app.database.AlarmSettingEntity;
import com.torvodor.app.database.AlarmsStateEntity;
import com.torvodor.app.services.GlucoseAlarmService;
import com.torvodor.app.types.GlucoseNotificationType;
import com.torvodor.app.types.GlucoseUnit;

import java.text.SimpleDateFormat;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import javax.inject.Provider;

/**
 * Implements the alarm-system contract and six receiver listener interfaces, so one object
 * receives every scheduled broadcast as well as the reading callbacks. Because the receiver lists
 * are static and the constructor clears them before adding itself, only the most recently
 * constructed manager gets these callbacks.
 */
public class GlucoseAlarmsManager implements
        AlarmSystem,
        SignalLossCheckAlarmReceiver.SignalLossCheckListener,
        SignalLossAlarmsUnavailableReceiver.SignalLossAlarmsUnavailableListener,
        SensorExpireCheckAlarmReceiver.SensorExpireCheckListener,
        AutoClearanceCheckAlarmReceiver.AutoClearanceListener,
        RingerModeReceiver.RingerModeListener,
        BootCompletedReceiver.BootCompletedListener {

    public final App app;
    public final NotificationManager notificationManager;
    /**
     * A static snapshot of enabled flags, thresholds, tones and timing constants. The update
     * methods write the preference first and then copy the stored value back here, so timing and
     * alarm code reads this object instead of preferences. Constructing a new manager replaces it
     * for every holder of the static reference.
     */
    public static AlarmSystemSettings systemState;
    /**
     * The reading and timer handlers write its signal-loss flags directly: episode ongoing,
     * user-dismissed and auto-dismissed.
     */
    public static AlarmsStateEntity alarmsStateEntity;
    public static AlarmSettingEntity alarmSettingEntity;
    /**
     * Resolved on each use: the constructor, refreshDateTimeProvider and getHistoricalReadings
     * each call get() again, so they see whatever repository the provider returns at that moment.
     */
    public final Provider<SensorDataSource> glucoseRepoProvider;
    public final Provider<GlucoseUnit> glucoseUnitProvider;
    public Sensor<DateTime> dateTimeProvider;
    /**
     * Created at the end of the constructor with this manager and the construction time. Almost
     * every handler routes through it for syncState, episode changes, presentation clearing and
     * saveState.
     */
    public final AlarmController alarmController;
    /**
     * Iterated by refreshAlarmsTask on the main looper, so each listener's onAlarmEvent runs on
     * the UI thread even when the trigger came from a broadcast.
     */
    public final ArrayList<AlarmEventListener> alarmListeners;

    /**
     * These holders wrap entries of the SharedPreferences passed to the constructor, each created
     * there with a key and a default. For the long-valued holders below, 0L is the "not set"
     * value: dismiss checks skip a zero dismiss time and real-time episode extension skips a zero
     * start time.
     */
    public DependencyHolder<Boolean> highAlarmEnabled;
    public DependencyHolder<Boolean> lowAlarmEnabled;
    public DependencyHolder<Boolean> signalLossAlarmEnabled;
    public DependencyHolder<Float> lowAlarmThreshold;
    public DependencyHolder<Float> highAlarmThreshold;
    public final DependencyHolder<Integer> alarmToneState;
    public final DependencyHolder<Integer> highAlarmToneState;
    public final DependencyHolder<Integer> lowAlarmToneState;
    public DependencyHolder<Boolean> alarmsUnavailableShown;
    public DependencyHolder<Boolean> sensorLateJoin;
    public DependencyHolder<String> lastPresentedAlarm;
    /**
     * Time of the last accepted scan reading, or 0. onRealTimeReading uses it as one of three
     * baselines for the signal-loss gap. resetAlarmStates sets it to the reset time when a patch
     * exists.
     */
    public DependencyHolder<Long> recentCurrentGlucoseReadingTime;
    public DependencyHolder<Long> sensorWarmUpTime;
    /**
     * The four presentation times gate re-presentation through repeatIntervalMillis.
     * resetAlarmStates and onAutoClearanceCheck zero them.
     */
    public DependencyHolder<Long> lastHighPresentationTime;
    public DependencyHolder<Long> lastLowPresentationTime;
    public DependencyHolder<Long> lastFixLowPresentationTime;
    public DependencyHolder<Long> signalLossPresentationTime;
    /**
     * The dismiss times start the high and low windows (24 hours each) and the fixed-low window
     * (30 minutes), during which the matching alarm is not presented again.
     */
    public DependencyHolder<Long> lastHighDismissTime;
    public DependencyHolder<Long> lastLowDismissTime;
    public DependencyHolder<Long> lastFixLowDismissTime;
    public DependencyHolder<Long> lastSignalLossDismissTime;
    /**
     * Signal-loss presentations in a row. onSignalLossCheck increments it and stores it only when
     * it presents. Reset, disabling the signal-loss alarm and sensor expiry set it back to 0.
     */
    public DependencyHolder<Integer> signalLossConsecutivePresentationCount;
    /**
     * A non-zero start time makes onRealTimeReading try to extend that episode. onCurrentReading
     * sets it when it opens a new episode.
     */
    public DependencyHolder<Long> fixLowEpisodeStartTime;
    public DependencyHolder<Long> lowEpisodeStartTime;
    public DependencyHolder<Long> highEpisodeStartTime;
    /**
     * Time the signal-loss timer was last reset by a real-time reading. A valid scan, a reset, or
     * disabling the signal-loss alarm sets it to 0, so the next gap check measures from the other
     * baselines.
     */
    public DependencyHolder<Long> lastProcessedRealTimeReading;
    /**
     * Time of the previous real-time reading. onRealTimeReading uses it as a lower bound for the
     * historic lookup before overwriting it at the end.
     */
    public DependencyHolder<Long> lastRealTimeReading;
    public NavigationHelper lastCurrentReading;

    public static GlucoseAlarmsManager instance;




    /**
     * Builds every preference holder, fills the static snapshot from them and from config, reads
     * Bluetooth, notification and unit state once, creates the controller, then makes this
     * instance the sole listener of each receiver. The snapshot must be complete before the
     * controller is created, because the controller is given this manager as its system.
     */
    public GlucoseAlarmsManager(
            App context,
            Provider<SensorDataSource> glucoseRepoProvider,
            SharedPreferences preferences,
            NotificationManager notificationManager,
            Provider<GlucoseUnit> glucoseUnitProvider,
            NavigationHelper lastCurrentReading) {
        
        this.app = context;
        this.glucoseRepoProvider = glucoseRepoProvider;
        this.glucoseUnitProvider = glucoseUnitProvider;
        this.notificationManager = notificationManager;
        // Captured here. Only refreshDateTimeProvider replaces it, and resetAlarmStates and
        // refreshAlarms call that first.
        this.dateTimeProvider = glucoseRepoProvider.get().getCurrentSensor();
        this.lastCurrentReading = lastCurrentReading;

        Integer defaultInt = KeyValueStore.defaultInt;
        
        // High alarm enabled
        Objects.requireNonNull(preferences, "preferences == null");
        KeyValueStore keyValueStore = new KeyValueStore(preferences);

        // Enabled flags default to config values, so a fresh install follows configuration and a
        // stored user choice wins afterwards.
        BooleanPreference var9 = keyValueStore.booleanPref("pref_high_glucose_alarm_status", App.configManager.getBoolean(ConfigTag.HighAlarmDefaultEnabled));
        this.highAlarmEnabled = new PreferenceHolder<>(var9);

        // Low alarm enabled
        BooleanPreference booleanPreference0 = keyValueStore.booleanPref("pref_low_glucose_alarm_status", App.configManager.getBoolean(ConfigTag.LowAlarmDefaultEnabled));
        this.lowAlarmEnabled = new PreferenceHolder<>(booleanPreference0);

        // Signal loss alarm enabled
        BooleanPreference booleanPreference1 = keyValueStore.booleanPref("pref_signal_loss_alarm_status", App.configManager.getBoolean(ConfigTag.SignalLossAlarmDefaultEnabled));
        this.signalLossAlarmEnabled = new PreferenceHolder<>(booleanPreference1);

        // Low alarm threshold
        BooleanPreference booleanPreference2 = keyValueStore.floatPref("pref_low_glucose_alarm_value", (float) App.configManager.getNumber(ConfigTag.LowAlarmDefaultThreshold));
        this.lowAlarmThreshold = new PreferenceHolder<>(booleanPreference2);

        // High alarm threshold
        BooleanPreference booleanPreference3 = keyValueStore.floatPref("pref_high_glucose_alarm_value", (float) App.configManager.getNumber(ConfigTag.HighAlarmDefaultThreshold));
        this.highAlarmThreshold = new PreferenceHolder<>(booleanPreference3);

        // Recent current glucose reading time
        BooleanPreference booleanPreference4 = keyValueStore.longPref("recent_current_glucose_reading_time", 0L);
        this.recentCurrentGlucoseReadingTime = new PreferenceHolder<>(booleanPreference4);

        // Sensor warm up time
        BooleanPreference booleanPreference5 = keyValueStore.longPref("sensor_warm_up_time", 0L);
        this.sensorWarmUpTime = new PreferenceHolder<>(booleanPreference5);

        // Last high presentation time
        BooleanPreference booleanPreference6 = keyValueStore.longPref("pref_last_high_presentation_time", 0L);
        this.lastHighPresentationTime = new PreferenceHolder<>(booleanPreference6);

        // Last low presentation time
        BooleanPreference booleanPreference7 = keyValueStore.longPref("pref_last_low_presentation_time", 0L);
        this.lastLowPresentationTime = new PreferenceHolder<>(booleanPreference7);

        // Last fix low presentation time
        BooleanPreference booleanPreference8 = keyValueStore.longPref("pref_last_fix_low_presentation_time", 0L);
        this.lastFixLowPresentationTime = new PreferenceHolder<>(booleanPreference8);

        // Signal loss presentation time
        BooleanPreference booleanPreference9 = keyValueStore.longPref("pref_signal_loss_presentation_time", 0L);
        this.signalLossPresentationTime = new PreferenceHolder<>(booleanPreference9);

        // Last high dismiss time
        BooleanPreference booleanPreference10 = keyValueStore.longPref("pref_last_high_alarm_dismiss_time", 0L);
        this.lastHighDismissTime = new PreferenceHolder<>(booleanPreference10);

        // Last low dismiss time
        BooleanPreference booleanPreference11 = keyValueStore.longPref("pref_last_low_alarm_dismiss_time", 0L);
        this.lastLowDismissTime = new PreferenceHolder<>(booleanPreference11);

        // Last fix low dismiss time
        BooleanPreference booleanPreference12 = keyValueStore.longPref("pref_last_fix_low_alarm_dismiss_time", 0L);
        this.lastFixLowDismissTime = new PreferenceHolder<>(booleanPreference12);

        // Last signal loss dismiss time
        BooleanPreference booleanPreference13 = keyValueStore.longPref("pref_last_signal_loss_alarm_dismiss_time", 0L);
        this.lastSignalLossDismissTime = new PreferenceHolder<>(booleanPreference13);

        // Signal loss consecutive presentation count
        BooleanPreference booleanPreference14 = keyValueStore.intPref("signal_loss_consecutive_presentation_count", 0);
        this.signalLossConsecutivePresentationCount = new PreferenceHolder<>(booleanPreference14);

        // Signal loss alarm tone
        BooleanPreference booleanPreference15 = keyValueStore.intPref("pref_signal_loss_alarm_tone", 0);
        this.alarmToneState = new PreferenceHolder<>(booleanPreference15);

        // High glucose alarm tone
        BooleanPreference booleanPreference16 = keyValueStore.intPref("pref_high_glucose_alarm_tone", 0);
        this.highAlarmToneState = new PreferenceHolder<>(booleanPreference16);

        // Low glucose alarm tone
        BooleanPreference booleanPreference17 = keyValueStore.intPref("pref_low_glucose_alarm_tone", 0);
        this.lowAlarmToneState = new PreferenceHolder<>(booleanPreference17);

        // Last presented alarm
        BooleanPreference booleanPreference18 = keyValueStore.stringPref("pref_last_presented_alarm", "");
        this.lastPresentedAlarm = new PreferenceHolder<>(booleanPreference18);

        // Alarms unavailable shown
        BooleanPreference booleanPreference19 = keyValueStore.booleanPref("alarms_unavailable_shown", false);
        this.alarmsUnavailableShown = new PreferenceHolder<>(booleanPreference19);

        // Sensor late join
        BooleanPreference booleanPreference20 = keyValueStore.booleanPref("sensor_late_join", false);
        this.sensorLateJoin = new PreferenceHolder<>(booleanPreference20);

        // Fix low episode start time
        BooleanPreference booleanPreference21 = keyValueStore.longPref("pref_fix_low_episode_start_time", 0L);
        this.fixLowEpisodeStartTime = new PreferenceHolder<>(booleanPreference21);

        // Low episode start time
        BooleanPreference booleanPreference22 = keyValueStore.longPref("pref_low_episode_start_time", 0L);
        this.lowEpisodeStartTime = new PreferenceHolder<>(booleanPreference22);

        // High episode start time
        BooleanPreference booleanPreference23 = keyValueStore.longPref("pref_high_episode_start_time", 0L);
        this.highEpisodeStartTime = new PreferenceHolder<>(booleanPreference23);

        // Last processed real time reading
        BooleanPreference booleanPreference24 = keyValueStore.longPref("pref_last_processed_real_time_reading", 0L);
        this.lastProcessedRealTimeReading = new PreferenceHolder<>(booleanPreference24);

        // Last real time reading
        BooleanPreference booleanPreference25 = keyValueStore.longPref("pref_last_real_time_reading", 0L);
        this.lastRealTimeReading = new PreferenceHolder<>(booleanPreference25);

        this.alarmListeners = new ArrayList<>();

        // Replaces the static snapshot left by any earlier instance, and the lines below
        // repopulate it from the holders.
        systemState = new AlarmSystemSettings();

        systemState.highAlarmEnabled = highAlarmEnabled.get();
        systemState.lowAlarmEnabled = lowAlarmEnabled.get();
        systemState.signalLossAlarmEnabled = signalLossAlarmEnabled.get();
        systemState.highAlarmThreshold = highAlarmThreshold.get().floatValue();
        systemState.lowAlarmThreshold = lowAlarmThreshold.get().floatValue();
        systemState.highAlarmTone = highAlarmToneState.get().intValue();
        systemState.lowAlarmTone = lowAlarmToneState.get().intValue();
        systemState.signalLossAlarmTone = alarmToneState.get().intValue();
        // The fixed-low flag has no preference holder: it comes from config on every construction,
        // and updateAlarmEnabled type 3 changes only this snapshot field.
        systemState.fixLowAlarmEnabled = App.configManager.getBoolean(ConfigTag.FixedLowAlarmDefaultEnabled);
        systemState.propertyName = AlarmDefaults.propertyName;
        // Master alarms switch, taken from config rather than from the user's preferences.
        systemState.alarmsEnabled = App.configManager.getBoolean(ConfigTag.EnableAlarms);
        systemState.units = 0.1d;
        systemState.valueAxisWidth = 0.0;
        systemState.labelX = 10.0;
        systemState.labelY = 10.0;
        systemState.warmUpMarginMillis = 0L;
        // The repeat interval is 5 minutes. The high and low dismiss windows are 24 hours each and
        // the fixed-low one 30 minutes. The signal-loss gap is 20 minutes, and the signal-loss
        // re-check and the auto-clearance delays are 5 minutes each.
        systemState.repeatIntervalMillis = 300000L;
        systemState.signalLossPresentationLimit = 7;
        systemState.highDismissMillis = 86400000L;
        systemState.lowDismissMillis = 86400000L;
        systemState.fixLowDismissMillis = 1800000L;
        systemState.lastTime = 300000L;
        systemState.signalLossGapMillis = 1200000L;
        systemState.signalLossRecheckMillis = 300000L;
        Context context2 = context;

        // Check if Bluetooth is available and enabled.
        Intrinsics.checkNotNullParameter(context2, "context");
        Object obj = Unit.INSTANCE;
        BluetoothAdapter bluetoothAdapter = null;

        // getSystemService can return null where Bluetooth is absent, and getAdapter can also
        // return null. Either case leaves the flag false.
        BluetoothManager bluetoothManager = context2.getSystemService(BluetoothManager.class);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        boolean bluetoothEnabled = false;
        if (bluetoothAdapter != null) {
            bluetoothEnabled = bluetoothAdapter.isEnabled();
        }
        systemState.bluetoothEnabled = bluetoothEnabled;

        // Notification permission is sampled here only, so a later change in system settings is
        // not reflected in the snapshot.
        boolean notificationsEnabled = NotificationChannels.isNotificationsEnabled(context2);
        systemState.notificationsEnabled = notificationsEnabled;
        systemState.autoClearanceDelayMillis = 300000L;

        // Like the Bluetooth flag, the glucose unit is read once.
        if (glucoseUnitProvider.get() == GlucoseUnit.MG_PER_DECILITER) {
            systemState.glucoseInMgPerDl = true;
        } else {
            systemState.glucoseInMgPerDl = false;
        }

        // The controller receives this manager and the current time. Handlers later cast
        // controller.system back to GlucoseAlarmsManager, which holds because of this call.
        this.alarmController = new AlarmController(this, this.getCurrentTimeMillis());
        // Each static list is cleared before adding this, so an earlier manager stops receiving
        // that receiver's callbacks.
        List<AutoClearanceCheckAlarmReceiver.AutoClearanceListener> autoClearanceListeners = AutoClearanceCheckAlarmReceiver.listeners;
        autoClearanceListeners.clear();
        autoClearanceListeners.add(this);
        List<SignalLossCheckAlarmReceiver.SignalLossCheckListener> signalLossCheckListeners = SignalLossCheckAlarmReceiver.listeners;
        signalLossCheckListeners.clear();
        signalLossCheckListeners.add(this);
        List<SignalLossAlarmsUnavailableReceiver.SignalLossAlarmsUnavailableListener> signalLossAlarmsUnavailableListeners = SignalLossAlarmsUnavailableReceiver.listeners;
        signalLossAlarmsUnavailableListeners.clear();
        signalLossAlarmsUnavailableListeners.add(this);
        List<SensorExpireCheckAlarmReceiver.SensorExpireCheckListener> sensorExpireCheckListeners = SensorExpireCheckAlarmReceiver.listeners;
        sensorExpireCheckListeners.clear();
        sensorExpireCheckListeners.add(this);
        List<RingerModeReceiver.RingerModeListener> ringerModeListeners = RingerModeReceiver.listeners;
        ringerModeListeners.clear();
        ringerModeListeners.add(this);
        List<BootCompletedReceiver.BootCompletedListener> bootCompletedListeners = BootCompletedReceiver.listeners;
        bootCompletedListeners.clear();
        bootCompletedListeners.add(this);

        // A runtime registration on the application context. Ringer-mode broadcasts reach
        // onRingerModeChanged through this receiver and the listener list set above.
        this.app.registerReceiver(new RingerModeReceiver(), new IntentFilter("android.media.RINGER_MODE_CHANGED"));


    }

    /**
     * Wall-clock "now" for every handler here. armSignalLossCheckAfter uses
     * System.currentTimeMillis, which reads the same clock.
     */
    public long getCurrentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * Type 1 updates the high threshold and type 2 the low one. The preference is written first
     * and its stored value is read back, so the snapshot matches what will be reloaded.
     * updateAlarmSetting is called for every type, including types that match no case.
     */
    public void updateThreshold(int value, float threshold) {
        switch (AlarmTypeMapper.toAlarmType(value)) {
            case 1: // High
                highAlarmThreshold.set(threshold);
                systemState.highAlarmThreshold = highAlarmThreshold.get().floatValue();
                break;
            case 2: // Low
                lowAlarmThreshold.set(threshold);
                systemState.lowAlarmThreshold = lowAlarmThreshold.get().floatValue();
                break;
        }
        // The controller re-evaluates its alarm settings with the new snapshot at the current
        // time.
        alarmController.updateAlarmSetting(value, getCurrentTimeMillis());
    }

    /**
     * Tone changes touch only the holders and the snapshot: no controller call follows. Type 4
     * stores the signal-loss tone, and any other type, fixed-low included, stores nothing.
     */
    public void updateAlarmTone(int value, int tone) {
        switch (AlarmTypeMapper.toAlarmType(value)) {
            case 1: // High
                highAlarmToneState.set(tone);
                systemState.highAlarmTone = highAlarmToneState.get();
                break;
            case 2: // Low
                lowAlarmToneState.set(tone);
                systemState.lowAlarmTone = lowAlarmToneState.get();
                break;
            case 4: // Signal
                alarmToneState.set(tone);
                systemState.signalLossAlarmTone = alarmToneState.get();
                break;
        }
    }

    /**
     * Brings the alarm machinery back to a clean start for the current sensor. It refreshes the
     * sensor, syncs, zeroes the signal-loss counters and warm-up time, clears the terminated flag,
     * closes and drops all episodes, zeroes presentation times, cancels both signal-loss
     * broadcasts, re-arms the signal-loss timer if the patch still works, notifies listeners and
     * saves. The cancellations must come before re-arming so a stale schedule cannot fire
     * alongside the new one.
     */
    public void resetAlarmStates() {
        refreshDateTimeProvider();
        long time = getCurrentTimeMillis();
        // State is synchronised before anything is zeroed, so the later saveState writes over a
        // fresh copy.
        alarmController.syncState();
        AlarmController controller = this.alarmController;
        GlucoseAlarmsManager system = (GlucoseAlarmsManager) controller.system;
        Logger.forTag("Alarms-SignalLoss").debug("resetAlarmStates -- setSignalLossConsecutivePresentationCount = 0");
        system.setSignalLossConsecutivePresentationCount(0);
        Logger.forTag("Alarms-SignalLoss").debug("resetAlarmStates -- setLastProcessedRealTimeReadingTimestamp = 0L");
        system.setLastProcessedRealTimeReading(0L);
        system.lastRealTimeReading.set(0L);
        Logger.forTag("Alarms-SignalLoss").debug("resetConfigsAndPatchInfoInSystemState -- setSensorWarmUpTime = 0L");
        system.setSensorWarmUpTime(0L);
        // Cleared before updateAvailability so availability is recomputed for a sensor that is not
        // terminated.
        controller.alarmsState.sensorTerminated = false;
        Logger.forTag("Alarms-Availability").debug("resetAlarmStates -- systemState.setSensorTerminated() = %b", controller.alarmsState.sensorTerminated);
        controller.updateAvailability();
        // With a patch, the scan baseline becomes the reset time. The 20-minute gap in
        // onRealTimeReading then counts from the reset: a real-time reading 10 minutes later does
        // not reset the timer, but one 21 minutes later can.
        if (controller.alarmsState.patchInformation == null) {
            Logger.forTag("Alarms-SignalLoss").debug("resetAlarmStates -- null == patch -- setRecentCurrentGlucoseReadingTime = 0L");
            system.setRecentCurrentGlucoseReadingTime(0L);
        } else {
            Logger.forTag("Alarms-SignalLoss").debug("resetAlarmStates -- setRecentCurrentGlucoseReadingTime = %s", new Date(time));
            system.recentCurrentGlucoseReadingTime.set(time);
        }
        controller.rescheduleAlarms(time);
        // The three episodes are closed with the same flag pair that onCurrentReading uses before
        // opening a new episode, and then finishEpisodes runs once for all of them.
        controller.closeHighEpisode(time, false, true);
        controller.closeLowEpisode(time, false, true);
        controller.closeFixLowEpisode(time, false, true);
        controller.finishEpisodes();
        system.setFixLowPresentationTime(0L);
        system.setHighPresentationTime(0L);
        system.setSignalLossPresentationTime(0L);
        system.setLowPresentationTime(0L);
        AlarmsState alarmsState = controller.alarmsState;
        // The references are dropped after closing, so the next scan that meets a start condition
        // opens a new episode (a null episode counts as not ongoing).
        alarmsState.highEpisode = null;
        alarmsState.lowEpisode = null;
        alarmsState.fixLowEpisode = null;
        alarmsStateEntity.isSignalLossEpisodeOngoing = false;
        AlarmsState alarmsState2 = controller.alarmsState;
        alarmsState2.latestGlucoseReading = null;
        alarmsState2.presentState = null;
        system.cancelSignalLossCheckAlarm();
        system.cancelSignalLossUnavailableAlarm();

        // Arm the signal loss timer if the sensor is still usable
        Logger.forTag("Alarms-SignalLoss").debug("armSignalLostTimerIfNecessary -- atTime = %s", new Date(time));
        AlarmsPatchInformation patchInformation = controller.alarmsState.patchInformation;
        // The timer is armed only for an existing patch that is before its expiry time and reports
        // itself active. Otherwise the cancellations above leave no signal-loss broadcast
        // scheduled.
        if (patchInformation != null && time < patchInformation.expireTime && patchInformation.isActive()) {
            // Example with a base time of 10:00, a 20-minute gap and a 5-minute recheck: checkTime
            // is 10:20 and unavailableTime is 10:05. At 10:30 checkTime has passed, so a check is
            // armed for now. At 10:03 the unavailable broadcast is set for 10:05 and the check for
            // 10:20.
            long baseTime = controller.getSignalLossCheckBaseTime();
            long checkTime = systemState.signalLossGapMillis + baseTime;
            long unavailableTime = baseTime + systemState.signalLossRecheckMillis;
            if (checkTime < time) {
                system.armSignalLossCheckAfter(0L);
            } else {
                // This uses inexact set, unlike the exact check alarm. The intent targets the same
                // receiver with request code 0, which is what cancelSignalLossUnavailableAlarm
                // rebuilds to cancel it.
                AlarmManager alarmManager = (AlarmManager) system.app.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(system.app, SignalLossAlarmsUnavailableReceiver.class);
                alarmManager.set(AlarmManager.RTC_WAKEUP, unavailableTime, PendingIntent.getBroadcast(system.app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                system.armSignalLossCheckAt(checkTime);
            }
        } else {
            Logger.forTag("Alarms-SignalLoss").debug("armSignalLostTimerIfNecessary -- return without setting timer");
        }
        // Listeners are notified after the schedule is rebuilt, and the state is saved with the
        // same time used throughout the reset.
        system.refreshAlarmsTask();
        this.alarmController.saveState(time);
    }

    /**
     * Hands presentation to the alarm service: the intent carries the trigger action and the
     * notification type as a serializable enum extra, and enqueueAlarm delivers it.
     * clearGlucoseAlarmNotification builds the same intent with the clear action.
     */
    public void sendAlarmNotification(GlucoseNotificationType type) {
        App context = app;
        EnumMap<GlucoseNotificationType, String> enumMap = GlucoseAlarmService.notificationTags;
        Intent intent = new Intent(context, GlucoseAlarmService.class);

        // Set the action
        intent.setAction("com.jaldalin.app.us.action.ALARM_TRIGGERED");

        // Add the notification type as an extra
        intent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type);

        GlucoseAlarmService.enqueueAlarm(context, intent);
    }


    /**
     * Processes a scan reading. Invalid readings are only recorded. Valid ones after warm-up, on a
     * live patch, may reopen dismissed alarms, present at most one glucose alarm, clear a stale
     * presentation, update the three episodes, end signal loss and save. The order matters:
     * dismiss windows are closed before the presentation checks, so an alarm whose window just ran
     * out can be presented by the same reading.
     */
    public void onCurrentReading(AlarmGlucoseReading currentReading) {
        // An invalid reading replaces the latest reading and advances last-seen, but there is no
        // syncState, no episode change and no saveState.
        if (!currentReading.isValid()) {
            getAlarmSystemState().latestGlucoseReading = currentReading; // overwrite with invalid
            alarmController.updateLastSeen(currentReading.timestamp);
            return;
        }
        AlarmController controller = this.alarmController;
        GlucoseAlarmsManager system = (GlucoseAlarmsManager) controller.system;
        Logger.LogChannel channel = Logger.defaultChannel;
        channel.write(currentReading.toString(), new Object[0]);
        channel.debug("Got Current reading %s at %s", currentReading.value, currentReading.timestamp);
        AlarmsPatchInformation patchInformation = controller.alarmsState.patchInformation;
        // Readings arriving with no patch, or with an inactive one, are logged and dropped before
        // any state changes.
        if (patchInformation == null || !patchInformation.isActive()) {
            return;
        }
        // Ignore readings taken during the sensor warm-up
        AlarmsPatchInformation patch = controller.alarmsState.patchInformation;
        // The cutoff is startDate + warmUpDuration + warmUpMarginMillis. Readings before it are
        // dropped before syncState, so they neither alarm nor move the signal-loss timestamps or
        // the last-seen time. The margin is 0, so the cutoff is the end of warm-up. A terminated
        // patch is rejected the same way.
        if (currentReading.timestamp < patch.startDate.getTime() + patch.warmUpDuration + systemState.warmUpMarginMillis
                || controller.alarmsState.patchInformation.isTerminated) {
            return;
        }
        controller.syncState();
        long time = currentReading.timestamp;
        double value = currentReading.value;

        // Re-enable alarms whose dismiss period has passed
        if (system.getLastHighDismissTime() != 0L
                && AlarmController.hasElapsed(time, system.getLastHighDismissTime(), systemState.highDismissMillis)) {
            controller.closeHighEpisode(time, true, false);
        }
        if (system.getLastLowDismissTime() != 0L
                && AlarmController.hasElapsed(time, system.getLastLowDismissTime(), systemState.lowDismissMillis)) {
            controller.closeLowEpisode(time, true, false);
        }
        if (system.getLastFixLowDismissTime() != 0L
                && AlarmController.hasElapsed(time, system.getLastFixLowDismissTime(), systemState.fixLowDismissMillis)) {
            controller.closeFixLowEpisode(time, true, false);
        }

        // The reading is stored before the checks so that the presentation and clearing steps see
        // it as the latest value.
        AlarmsState alarmsState = controller.alarmsState;
        alarmsState.latestGlucoseReading = currentReading;
        // The chain checks high, then fixed-low, then low, so one reading presents at most one
        // alarm. A value meeting both the fixed-low and low conditions presents only fixed-low.
        if (alarmsState.highAlarmSettings.triggersAlarm(value)) {
            // Presentation needs either 5 minutes since the last high presentation or an Ended
            // high episode, and also a passed dismiss window. Example: presented at 10:00 and not
            // dismissed, a scan at 10:03 is ignored and one at 10:06 presents again.
            if ((AlarmController.hasElapsed(time, system.lastHighPresentationTime.get(), systemState.repeatIntervalMillis)
                    || (controller.alarmsState.highEpisode != null && controller.alarmsState.highEpisode.state.equals("Ended")))
                    && AlarmController.hasElapsed(time, system.getLastHighDismissTime(), systemState.highDismissMillis)) {
                // The previous presentation is cleared first. The auto-clearance broadcast is
                // cancelled and re-armed so it fires autoClearanceDelayMillis after this
                // presentation, not after an earlier one.
                controller.clearPresentedAlarm(time);
                channel.debug("High alarm presented at %s", time);
                system.cancelAutoClearanceAlarm();
                system.armAutoClearanceAlarm();
                // The presented type, value and time go on the controller state, and the type
                // string is persisted for the later switches in onRealTimeReading,
                // onAutoClearanceCheck and the no-alarm branch below.
                controller.alarmsState.presentState = new PresentAlarmState("high", value, time);
                system.lastPresentedAlarm.set("high");
                system.lastHighPresentationTime.set(time);
                system.sendAlarmNotification(GlucoseNotificationType.HIGH_GLUCOSE);
                // Marks the controller state as changed for its own later handling.
                controller.changed = true;
            }
        } else if (controller.alarmsState.fixLowState.triggersAlarm(value)) {
            if ((AlarmController.hasElapsed(time, system.lastFixLowPresentationTime.get(), systemState.repeatIntervalMillis)
                    || (controller.alarmsState.fixLowEpisode != null && controller.alarmsState.fixLowEpisode.state.equals("Ended")))
                    && AlarmController.hasElapsed(time, system.getLastFixLowDismissTime(), systemState.fixLowDismissMillis)) {
                controller.clearPresentedAlarm(time);
                channel.debug("Fix Low alarm presented at %s", time);
                system.cancelAutoClearanceAlarm();
                system.armAutoClearanceAlarm();
                controller.alarmsState.presentState = new PresentAlarmState("fix_low", value, time);
                system.lastPresentedAlarm.set("fix_low");
                system.lastFixLowPresentationTime.set(time);
                system.sendAlarmNotification(GlucoseNotificationType.FIX_LOW_GLUCOSE);
                controller.changed = true;
            }
        } else if (controller.alarmsState.lowAlarmSettings.triggersAlarm(value)) {
            if ((AlarmController.hasElapsed(time, system.lastLowPresentationTime.get(), systemState.repeatIntervalMillis)
                    || (controller.alarmsState.lowEpisode != null && controller.alarmsState.lowEpisode.state.equals("Ended")))
                    && AlarmController.hasElapsed(time, system.getLastLowDismissTime(), systemState.lowDismissMillis)) {
                controller.clearPresentedAlarm(time);
                channel.debug("Low alarm presented at %s", time);
                system.cancelAutoClearanceAlarm();
                system.armAutoClearanceAlarm();
                controller.alarmsState.presentState = new PresentAlarmState("low", value, time);
                system.lastPresentedAlarm.set("low");
                system.lastLowPresentationTime.set(time);
                system.sendAlarmNotification(GlucoseNotificationType.LOW_GLUCOSE);
                controller.changed = true;
            }
        } else {
            // No alarm condition: clear the presented alarm once its repeat interval has passed
            String lastPresented = system.getLastPresentedAlarm();
            if (lastPresented != null) {
                // Example: low presented at 10:00 with a 5-minute interval. An in-range scan at
                // 10:02 keeps it presented, and one at 10:05 or later clears it.
                switch (lastPresented) {
                    case "fix_low":
                        if (AlarmController.hasElapsed(time, system.lastFixLowPresentationTime.get(), systemState.repeatIntervalMillis)) {
                            controller.clearPresentedAlarm(time);
                        }
                        break;
                    case "low":
                        if (AlarmController.hasElapsed(time, system.lastLowPresentationTime.get(), systemState.repeatIntervalMillis)) {
                            controller.clearPresentedAlarm(time);
                        }
                        break;
                    case "high":
                        if (AlarmController.hasElapsed(time, system.lastHighPresentationTime.get(), systemState.repeatIntervalMillis)) {
                            controller.clearPresentedAlarm(time);
                        }
                        break;
                    // For signal loss, both outcomes clear something. After the interval the whole
                    // presentation is cleared, and before it clearSignalLossAlarm runs instead, so
                    // a valid scan does not leave signal loss presented as is.
                    case "signal_loss":
                        if (AlarmController.hasElapsed(time, system.signalLossPresentationTime.get(), systemState.repeatIntervalMillis)) {
                            controller.clearPresentedAlarm(time);
                            break;
                        }
                        controller.clearSignalLossAlarm(time);
                        break;
                    default:
                        break;
                }
            }
        }

        // Update the high episode
        AlarmSettingsState highCondition = controller.alarmsState.highAlarmSettings;
        // Episodes are tracked only for enabled alarm types. continues and starts are computed
        // from the same value and can both be true. An unended episode is extended; with no such
        // episode, an existing alarm record is closed instead.
        if (highCondition.enabled) {
            boolean continues = highCondition.continuesEpisode(currentReading.value);
            boolean starts = controller.alarmsState.highAlarmSettings.startsEpisode(currentReading.value);
            if (continues) {
                AlarmEpisode episode = controller.alarmsState.highEpisode;
                if (episode != null && !episode.state.equals("Ended")) {
                    controller.extendHighEpisode(currentReading.value, currentReading.timestamp);
                } else if (controller.alarmsState.highAlarmRecord != null) {
                    controller.closeHighEpisode(currentReading.timestamp, false, false);
                }
            }
            if (starts) {
                AlarmEpisode episode = controller.alarmsState.highEpisode;
                // An Ended episode, or any state other than "On Going", is replaced. The previous
                // one is closed first and the start time is persisted, so real-time readings can
                // then extend it.
                if (episode == null || !episode.state.equals("On Going")) {
                    double startValue = currentReading.value;
                    long startTime = currentReading.timestamp;
                    controller.closeHighEpisode(startTime, false, true);
                    // This persisted value lets onRealTimeReading extend the episode later.
                    system.highEpisodeStartTime.set(startTime);
                    controller.alarmsState.highEpisode = new AlarmEpisode("high", startValue, startTime, "On Going", 0L);
                }
            }
        }

        // Update the low episode
        AlarmSettingsState lowCondition = controller.alarmsState.lowAlarmSettings;
        // Same episode handling as high, driven by the low settings and the low alarm record.
        if (lowCondition.enabled) {
            boolean continues = lowCondition.continuesEpisode(currentReading.value);
            boolean starts = controller.alarmsState.lowAlarmSettings.startsEpisode(currentReading.value);
            if (continues) {
                AlarmEpisode episode = controller.alarmsState.lowEpisode;
                if (episode != null && !episode.state.equals("Ended")) {
                    controller.extendLowEpisode(currentReading.value, currentReading.timestamp);
                } else if (controller.alarmsState.lowAlarmRecord != null) {
                    controller.closeLowEpisode(currentReading.timestamp, false, false);
                }
            }
            if (starts) {
                AlarmEpisode episode = controller.alarmsState.lowEpisode;
                // Opens a new low episode only when none is "On Going", after closing the old one
                // at the new start time.
                if (episode == null || !episode.state.equals("On Going")) {
                    double startValue = currentReading.value;
                    long startTime = currentReading.timestamp;
                    controller.closeLowEpisode(startTime, false, true);
                    system.lowEpisodeStartTime.set(startTime);
                    controller.alarmsState.lowEpisode = new AlarmEpisode("low", startValue, startTime, "On Going", 0L);
                }
            }
        }

        // Update the fix low episode
        AlarmSettingsState fixLowCondition = controller.alarmsState.fixLowState;
        // Same episode handling for fixed-low, whose enabled flag comes from the snapshot rather
        // than a preference.
        if (fixLowCondition.enabled) {
            boolean continues = fixLowCondition.continuesEpisode(currentReading.value);
            boolean starts = controller.alarmsState.fixLowState.startsEpisode(currentReading.value);
            if (continues) {
                AlarmEpisode episode = controller.alarmsState.fixLowEpisode;
                if (episode != null && !episode.state.equals("Ended")) {
                    controller.extendFixLowEpisode(currentReading.value, currentReading.timestamp);
                } else if (controller.alarmsState.fixLowAlarmRecord != null) {
                    controller.closeFixLowEpisode(currentReading.timestamp, false, false);
                }
            }
            if (starts) {
                AlarmEpisode episode = controller.alarmsState.fixLowEpisode;
                // A new fixed-low episode persists its start time so real-time readings keep
                // extending it.
                if (episode == null || !episode.state.equals("On Going")) {
                    double startValue = currentReading.value;
                    long startTime = currentReading.timestamp;
                    controller.closeFixLowEpisode(startTime, false, true);
                    system.fixLowEpisodeStartTime.set(startTime);
                    controller.alarmsState.fixLowEpisode = new AlarmEpisode("fix_low", startValue, startTime, "On Going", 0L);
                }
            }
        }

        Logger.forTag("Alarms-SignalLoss")
                .debug("updateAlarmsAndEpisodesAccordingToCurrentReading -- setRecentCurrentGlucoseReadingTime = %s",
                        new Date(currentReading.timestamp));
        // Refreshing the scan baseline means real-time readings within 20 minutes of this scan do
        // not reset the signal-loss timer.
        system.setRecentCurrentGlucoseReadingTime(currentReading.timestamp);
        controller.finishEpisodes();
        // A valid scan ends signal loss: its state is cleared, the processed real-time timestamp
        // is set to 0, last-seen advances and the ongoing flag drops, all before saving with the
        // reading's own time.
        controller.clearSignalLossState();
        Logger.forTag("Alarms-SignalLoss")
                .debug("updateAlarmsAndEpisodesAccordingToCurrentReading -- setLastProcessedRealTimeReadingTimestamp = 0L");
        system.setLastProcessedRealTimeReading(0L);
        controller.updateLastSeen(currentReading.timestamp);
        alarmsStateEntity.isSignalLossEpisodeOngoing = false;
        controller.saveState(currentReading.timestamp);
    }

    /**
     * Processes a real-time reading. It dismisses whatever alarm was last presented, may reset the
     * signal-loss timer, and extends each open episode either with this value or with the newest
     * matching historic value. Unlike scans there is no warm-up cutoff, but a terminated patch is
     * rejected.
     */
    public void onRealTimeReading(AlarmGlucoseReading realTimeReading) {
        AlarmController controller = this.alarmController;
        GlucoseAlarmsManager system = (GlucoseAlarmsManager) controller.system;
        Logger.forTag("ScanSensorFragment").info("Calling updateAlarmsAndEpisodesAccordingToRealTimeReading");
        AlarmsPatchInformation patchInformation = controller.alarmsState.patchInformation;
        if (patchInformation == null || !patchInformation.isActive() || controller.alarmsState.patchInformation.isTerminated) {
            Logger.forTag("ScanSensorFragment").info("Skipping out");
            return;
        }
        // Only valid readings replace the latest reading, but invalid ones still go through
        // dismissal and episode extension below.
        if (realTimeReading.isValid()) {
            controller.alarmsState.latestGlucoseReading = realTimeReading;
        }
        // A value of exactly 0.0 counts as no reading: the signal-loss timer is not reset, and
        // episodes fall back to historic readings.
        boolean noReading = 0.0 == realTimeReading.value;
        long time = realTimeReading.timestamp;
        controller.syncState();

        // A real-time reading dismisses the presented alarm
        String lastPresented = system.getLastPresentedAlarm();
        if (lastPresented != null) {
            switch (lastPresented) {
                case "fix_low":
                    controller.dismissAlarm(GlucoseNotificationType.FIX_LOW_GLUCOSE, time);
                    break;
                case "low":
                    controller.dismissAlarm(GlucoseNotificationType.LOW_GLUCOSE, time);
                    break;
                case "high":
                    controller.dismissAlarm(GlucoseNotificationType.HIGH_GLUCOSE, time);
                    break;
                case "signal_loss":
                    controller.dismissAlarm(GlucoseNotificationType.SIGNAL_LOSS, time);
                    alarmsStateEntity.isSignalLossAlarmUserDismissed = true;
                    break;
                default:
                    break;
            }
        }
        if (!noReading) {
            Logger.forTag("ScanSensorFragment").info("Resetting signal loss timer");
            Logger.forTag("Alarms-SignalLoss").debug("resetSignalLossTimer -- atTime = %s", new Date(time));
            Logger.forTag("ScanSensorFragment").info(String.format("resetSignalLossTimer -- atTime = %s", new Date(time)));
            // The timer resets only after signalLossGapMillis (1200000 ms, 20 minutes) measured
            // from each of three times: the last processed real-time reading, the last scan and
            // the warm-up time.
            if (AlarmController.hasElapsed(time, system.lastProcessedRealTimeReading.get(), systemState.signalLossGapMillis)
                    && AlarmController.hasElapsed(time, system.recentCurrentGlucoseReadingTime.get(), systemState.signalLossGapMillis)
                    && AlarmController.hasElapsed(time, system.getSensorWarmUpTime(), systemState.signalLossGapMillis)) {
                Logger.forTag("ScanSensorFragment").info(String.format(
                        "resetSignalLossTimer -- is %d past processedRealTime, CurrentGlucose, Warmup",
                        systemState.signalLossGapMillis));
                Logger.forTag("Alarms-SignalLoss").debug(
                        "resetSignalLossTimer -- is %d past processedRealTime, CurrentGlucose, Warmup",
                        systemState.signalLossGapMillis);
                controller.finishEpisodes();
                controller.clearSignalLossState();
                // With the signal-loss alarm off, the processed timestamp is not advanced.
                if (systemState.signalLossAlarmEnabled) {
                    Logger.forTag("Alarms-SignalLoss")
                            .debug("resetSignalLossTimer -- setLastProcessedRealTimeReadingTimestamp = %s", new Date(time));
                    Logger.forTag("ScanSensorFragment")
                            .info(String.format("resetSignalLossTimer -- setLastProcessedRealTimeReadingTimestamp = %s", new Date(time)));
                    system.lastProcessedRealTimeReading.set(time);
                }
            } else {
                Logger.forTag("ScanSensorFragment")
                        .info(String.format("resetSignalLossTimer -- setLastProcessedRealTimeReadingTimestamp = %s", new Date(time)));
            }
        } else {
            Logger.forTag("ScanSensorFragment").info("Not resetting signal loss timer");
        }

        // Extend ongoing episodes with the reading or the latest matching historical reading
        if (system.getHighEpisodeStartTime() != 0L) {
            if (!noReading && controller.alarmsState.highAlarmSettings.continuesEpisode(realTimeReading.value)) {
                controller.extendHighEpisode(realTimeReading.value, realTimeReading.timestamp);
            } else {
                long readingTime = realTimeReading.timestamp;
                // Example: episode start 09:00 and previous real-time reading 09:40 give a lookup
                // from 09:40. With no earlier real-time reading (0), the lookup starts at 09:00.
                long since = system.getLastRealTimeReading() > system.getHighEpisodeStartTime()
                        ? system.getLastRealTimeReading() : system.getHighEpisodeStartTime();
                List<HistoricReading<DateTime>> readings = system.getHistoricalReadings(since);
                if (readings != null && !readings.isEmpty()) {
                    for (int index = readings.size() - 1; index >= 0; index--) {
                        if (controller.alarmsState.highAlarmSettings.continuesEpisode(readings.get(index).glucoseValue)) {
                            // The historic value is used but stamped with the current reading's
                            // time, and the loop stops at the first match. An empty or null result
                            // extends nothing.
                            controller.extendHighEpisode(readings.get(index).glucoseValue, readingTime);
                            break;
                        }
                    }
                }
            }
        }
        // Same extension rule for fixed-low, with its own persisted start time as the lower bound.
        if (system.getFixLowEpisodeStartTime() != 0L) {
            if (!noReading && controller.alarmsState.fixLowState.continuesEpisode(realTimeReading.value)) {
                controller.extendFixLowEpisode(realTimeReading.value, realTimeReading.timestamp);
            } else {
                long readingTime = realTimeReading.timestamp;
                long since = system.getLastRealTimeReading() > system.getFixLowEpisodeStartTime()
                        ? system.getLastRealTimeReading() : system.getFixLowEpisodeStartTime();
                List<HistoricReading<DateTime>> readings = system.getHistoricalReadings(since);
                if (readings != null && !readings.isEmpty()) {
                    for (int index = readings.size() - 1; index >= 0; index--) {
                        if (controller.alarmsState.fixLowState.continuesEpisode(readings.get(index).glucoseValue)) {
                            controller.extendFixLowEpisode(readings.get(index).glucoseValue, readingTime);
                            break;
                        }
                    }
                }
            }
        }
        // Same extension rule for low. Each open episode can trigger its own repository query.
        if (system.getLowEpisodeStartTime() != 0L) {
            if (!noReading && controller.alarmsState.lowAlarmSettings.continuesEpisode(realTimeReading.value)) {
                controller.extendLowEpisode(realTimeReading.value, realTimeReading.timestamp);
            } else {
                long readingTime = realTimeReading.timestamp;
                long since = system.getLastRealTimeReading() > system.getLowEpisodeStartTime()
                        ? system.getLastRealTimeReading() : system.getLowEpisodeStartTime();
                List<HistoricReading<DateTime>> readings = system.getHistoricalReadings(since);
                if (readings != null && !readings.isEmpty()) {
                    for (int index = readings.size() - 1; index >= 0; index--) {
                        if (controller.alarmsState.lowAlarmSettings.continuesEpisode(readings.get(index).glucoseValue)) {
                            controller.extendLowEpisode(readings.get(index).glucoseValue, readingTime);
                            break;
                        }
                    }
                }
            }
        }
        // This is set after the episode blocks above, so the since value computed there is the
        // previous real-time reading's time.
        system.lastRealTimeReading.set(time);
        // Saved with the reading's timestamp rather than wall-clock time.
        controller.saveState(realTimeReading.timestamp);
    }

    /**
     * Re-reads the current sensor, then lets the controller rebuild its schedules from now without
     * touching episodes or counters.
     */
    public void refreshAlarms() {
        refreshDateTimeProvider();
        alarmController.rescheduleAlarms(getCurrentTimeMillis());
    }

    public void setAlarmsUnavailableShown(boolean shown) {
        alarmsUnavailableShown.set(shown);
    }

    /**
     * These setters write straight to the holders. Callers pass 0L to mean "cleared", which the
     * checks elsewhere rely on.
     */
    public void setFixLowPresentationTime(long time) {
        lastFixLowPresentationTime.set(time);
    }

    public void setHighPresentationTime(long time) {
        lastHighPresentationTime.set(time);
    }

    public void setLastProcessedRealTimeReading(long currentTime) {
        lastProcessedRealTimeReading.set(currentTime);
    }

    public void setLowPresentationTime(long time) {
        lastLowPresentationTime.set(time);
    }

    public void setRecentCurrentGlucoseReadingTime(long value) {
        recentCurrentGlucoseReadingTime.set(value);
    }

    public void setSensorLateJoin(boolean joined) {
        sensorLateJoin.set(joined);
    }

    public void setSensorWarmUpTime(long value) {
        sensorWarmUpTime.set(value);
    }

    public void setSignalLossPresentationTime(long value) {
        signalLossPresentationTime.set(value);
    }

    public void setSignalLossConsecutivePresentationCount(int value) {
        signalLossConsecutivePresentationCount.set(value);
    }

    /**
     * Re-created with request code 0 for the same receiver, so cancelAutoClearanceAlarm can match
     * and cancel it. It uses inexact set with RTC_WAKEUP.
     */
    public void armAutoClearanceAlarm() {
        // Get the AlarmManager instance from the application context
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(app, AutoClearanceCheckAlarmReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires autoClearanceDelayMillis (300000 ms, 5 minutes) from now. An identical
        // PendingIntent replaces any pending auto-clearance broadcast.
        alarmManager.set(AlarmManager.RTC_WAKEUP, getCurrentTimeMillis() + systemState.autoClearanceDelayMillis, pendingIntent);
    }

    /**
     * Schedules relative to now; 0 means as soon as possible. Everything else is delegated to
     * armSignalLossCheckAt, including the enabled check.
     */
    public void armSignalLossCheckAfter(long afterTime) {
        Logger.forTag("Alarms-SignalLoss").debug("armTimerToCheckSignalLoss -- afterTime = %d", new Object[]{afterTime});
        armSignalLossCheckAt(System.currentTimeMillis() + afterTime);
    }

    /**
     * Schedules nothing while the signal-loss alarm is disabled. setExactAndAllowWhileIdle lets
     * the check fire at the exact time even in idle mode. The same receiver with request code 0
     * and FLAG_UPDATE_CURRENT replaces any earlier pending check.
     */
    public void armSignalLossCheckAt(long time) {
        boolean signalLossAlarmEnabled = systemState.signalLossAlarmEnabled;
        String text = Boolean.toString(signalLossAlarmEnabled);
        Logger.forTag("ScanSensorFragment").info(String.format("Time to set alarm? : %s", text));
        if (signalLossAlarmEnabled) {
            Logger.forTag("Alarms-SignalLoss").debug("armTimerToCheckSignalLossAt -- timeToCheckSignalLoss %s", new Object[]{new Date(time)});
            AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(app, SignalLossCheckAlarmReceiver.class);
            // Display time
            Date alarmTime = new Date(time);
            // The time is formatted in UTC for the log line only and does not affect scheduling.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedTime = sdf.format(alarmTime);
            Logger.forTag("ScanSensorFragment").info(String.format("Setting alarm for : %s", formattedTime));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Cancels by rebuilding an identical PendingIntent: same receiver class, request code 0 and no
     * extras, which is how AlarmManager matches the armed one.
     */
    public void cancelAutoClearanceAlarm() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(app, AutoClearanceCheckAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Matches the intent built in armSignalLossCheckAt, so the pending exact check is removed.
     */
    public void cancelSignalLossCheckAlarm() {
        Logger.forTag("Alarms-SignalLoss").debug("unArmTimerToCheckSignalLoss", new Object[0]);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(app, SignalLossCheckAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Matches the unavailable broadcast set in resetAlarmStates.
     */
    public void cancelSignalLossUnavailableAlarm() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(app, SignalLossAlarmsUnavailableReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Counterpart of sendAlarmNotification: same service, same extra key, but the clear action, so
     * the service removes the notification for that type.
     */
    public void clearGlucoseAlarmNotification(GlucoseNotificationType notificationType) {
        App context = app;
        EnumMap<GlucoseNotificationType, String> enumMap = GlucoseAlarmService.notificationTags;
        Intent intent = new Intent(context, GlucoseAlarmService.class);

        // Set the action
        intent.setAction("com.jaldalin.app.us.action.CLEAR_ALARM");

        // Add the notification type as an extra
        intent.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", notificationType);

        GlucoseAlarmService.enqueueAlarm(context, intent);
    }

    /**
     * Returns null only while the final controller field is not yet assigned, which can only
     * happen before the constructor reaches that assignment.
     */
    public AlarmsState getAlarmSystemState() {
        if (alarmController == null) {
            return null;
        }
        return alarmController.alarmsState;
    }

    /**
     * Resolves the repository again and caches its current sensor in dateTimeProvider.
     * resetAlarmStates and refreshAlarms call it first.
     */
    public Sensor<DateTime> refreshDateTimeProvider() {
        dateTimeProvider = glucoseRepoProvider.get().getCurrentSensor();
        return dateTimeProvider;
    }

    /**
     * Posting to the main looper moves listener calls off the broadcast or reading thread and onto
     * the UI thread. A listener added before the post runs is notified too.
     */
    public void refreshAlarmsTask() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            for (AlarmEventListener listener : alarmListeners) {
                listener.onAlarmEvent();
            }
        });
    }

    public boolean isSensorLateJoin() {
        return sensorLateJoin.get();
    }

    /**
     * Read as the lower bound for historic lookups, before onRealTimeReading overwrites it.
     */
    public long getLastRealTimeReading() {
        return lastRealTimeReading.get();
    }

    public long getSensorWarmUpTime() {
        return sensorWarmUpTime.get();
    }

    public String getLastPresentedAlarm() {
        return lastPresentedAlarm.get();
    }

    public long getLastLowDismissTime() {
        return lastLowDismissTime.get();
    }

    public long getLowEpisodeStartTime() {
        return lowEpisodeStartTime.get();
    }

    public long getLastHighDismissTime() {
        return lastHighDismissTime.get();
    }

    public long getHighEpisodeStartTime() {
        return highEpisodeStartTime.get();
    }

    public long getLastFixLowDismissTime() {
        return lastFixLowDismissTime.get();
    }

    public long getFixLowEpisodeStartTime() {
        return fixLowEpisodeStartTime.get();
    }

    /**
     * Type 1 and type 2 persist through their holders and copy back. Type 3 changes only the
     * snapshot. Type 4 also starts the signal-loss timer or tears signal-loss state down.
     * updateAlarmSetting runs for every type afterwards.
     */
    public void updateAlarmEnabled(int value, boolean enabled) {
        switch (AlarmTypeMapper.toAlarmType(value)) {
            case 1: // HIGH
                highAlarmEnabled.set(enabled);
                systemState.highAlarmEnabled = (boolean) highAlarmEnabled.get();
                break;
            case 2: // LOW
                lowAlarmEnabled.set(enabled);
                systemState.lowAlarmEnabled = (boolean) lowAlarmEnabled.get();
                break;
            case 3: // FIX_LOW
                systemState.fixLowAlarmEnabled = enabled;
                break;
            case 4: // SIGNAL
                signalLossAlarmEnabled.set(enabled);
                systemState.signalLossAlarmEnabled = signalLossAlarmEnabled.get();
                // Enabling starts the timer from now, so a check is scheduled even without a new
                // reading.
                if (enabled) {
                    alarmController.startSignalLossTimer(getCurrentTimeMillis());
                } else {
                    // Stop the signal loss timer and reset the signal loss state
                    AlarmController controller = this.alarmController;
                    GlucoseAlarmsManager system = (GlucoseAlarmsManager) controller.system;
                    Logger.forTag("Alarms-SignalLoss")
                            .debug("stopSignalLossTimerAndResetSignalLossState -- setSignalLossConsecutivePresentationCount = 0");
                    // Disabling zeroes the count and the presentation and processed timestamps and
                    // cancels the pending check, so re-enabling starts counting from 1 again.
                    system.setSignalLossConsecutivePresentationCount(0);
                    system.cancelSignalLossCheckAlarm();
                    system.setSignalLossPresentationTime(0L);
                    Logger.forTag("Alarms-SignalLoss")
                            .debug("stopSignalLossTimerAndResetSignalLossState -- setLastProcessedRealTimeReadingTimestamp = 0L");
                    system.setLastProcessedRealTimeReading(0L);
                }
                break;
        }
        alarmController.updateAlarmSetting(value, getCurrentTimeMillis());
    }

    /**
     * Converts the millisecond timestamp to a UTC DateTime and asks for every reading after it:
     * Integer.MAX_VALUE as the count and ResultFilter.ALL as the filter. Callers accept a null or
     * empty list.
     */
    public List<HistoricReading<DateTime>> getHistoricalReadings(long timestamp) {

        DateTime dateTime = new DateTime(timestamp).withZone(DateTimeZone.UTC);
        var args = glucoseRepoProvider.get().getHistoricReadingsAfter(dateTime, TimestampType.UTC, Integer.MAX_VALUE, ResultFilter.ALL);
        return args;
    }

    /**
     * AlarmManager schedules do not survive a reboot, so the signal-loss timer is restarted from
     * now and the signal-loss episode is brought up to date.
     */
    @Override
    public void onBootCompleted() {
        alarmController.startSignalLossTimer(getCurrentTimeMillis());
        alarmController.updateSignalLossEpisode(getCurrentTimeMillis());
    }

    @Override
    public void onRingerModeChanged() {
        alarmController.updateLastSeen(getCurrentTimeMillis());
    }

    @Override
    public void onSensorExpireCheck() {
        // Sensor expiry time has been reached

        App context = app;

        // Clear any active sensor alarms
        SensorAlarmCleaner.clearSensorAlarms(context);

        AlarmController params = alarmController;
        GlucoseAlarmsManager system = (GlucoseAlarmsManager) params.system;

        long currentTime = getCurrentTimeMillis();

        // Ensure all alarm data is synchronized and up-to-date
        params.syncState();

        // End the high alarm episode
        params.extendHighEpisode(0.0, currentTime);

        // End the low alarm episode
        params.extendLowEpisode(0.0, currentTime);

        // End the fixed low alarm episode
        params.extendFixLowEpisode(0.0, currentTime);

        // Finalize all alarm states for this session
        params.finishEpisodes();

        // Mark the sensor as terminated
        params.alarmsState.sensorTerminated = true;

        // Reset the signal loss state
        Logger.forTag("Alarms-SignalLoss")
                .debug("sensorExpiredTerminatedTriggered -- setSignalLossConsecutivePresentationCount = 0");
        system.setSignalLossConsecutivePresentationCount(0);
        alarmsStateEntity.isSignalLossEpisodeOngoing = false;

        // Stop the signal loss check timer
        system.cancelSignalLossCheckAlarm();

        // Reset the sensor warm-up time
        Logger.forTag("Alarms-SignalLoss").debug("sensorExpiredTerminatedTriggered -- setSensorWarmUpTime 0L");
        // A zero warm-up time removes that baseline from the signal-loss gap check in
        // onRealTimeReading.
        system.setSensorWarmUpTime(0L);

        // Indicate that the sensor is no longer in late join mode
        system.setSensorLateJoin(false);

        // Clear a presented signal loss alarm
        if (system.getLastPresentedAlarm().equals("signal_loss")) {
            params.clearSignalLossAlarm(currentTime);
        }

        // Last-seen and the saved state both use the same expiry time.
        params.updateLastSeen(currentTime);

        // Save all changes
        params.saveState(currentTime);
    }

    /**
     * Armed by resetAlarmStates for signalLossRecheckMillis after the signal-loss base time. It
     * only reschedules and refreshes, and leaves episodes and counters untouched.
     */
    @Override
    public void onSignalLossAlarmsUnavailable() {
        AlarmController alarmController = this.alarmController;
        long currentTime = getCurrentTimeMillis();

        // Schedule future alarm checks
        alarmController.rescheduleAlarms(currentTime);

        // Update the system alarm display
        GlucoseAlarmsManager alarmSystem = (GlucoseAlarmsManager) alarmController.system;
        alarmSystem.refreshAlarmsTask();
    }

    /**
     * Fires autoClearanceDelayMillis after the latest glucose presentation. All four presentation
     * timestamps are zeroed, not only the one for the alarm that was shown. An unrecognised
     * last-presented value is left uncleared.
     */
    @Override
    public void onAutoClearanceCheck() {
        //clearPresentedGlucoseAlarm
        AlarmController alarmController = this.alarmController;
        long currentTime = getCurrentTimeMillis();

        // Log the action for debugging
        Logger.defaultChannel.write("clearPresentedGlucoseAlarm", new Object[]{});

        // Ensure system state is up-to-date
        alarmController.syncState();

        // Identify which type of alarm was recently presented and clear it
        GlucoseAlarmsManager alarmSystem = (GlucoseAlarmsManager) alarmController.system;
        String lastPresentedAlarm = alarmSystem.getLastPresentedAlarm();

        if (lastPresentedAlarm != null) {
            // The four known types share one clearing call, so what to clear is decided inside the
            // controller, not here.
            switch (lastPresentedAlarm) {
                case "fix_low":
                case "low":
                case "high":
                case "signal_loss":
                    alarmController.clearPresentedAlarm(currentTime);
                    break;
                default:
                    break;
            }
        }

        // Reset alarm presentation times
        alarmSystem.setHighPresentationTime(0L);
        alarmSystem.setLowPresentationTime(0L);
        alarmSystem.setFixLowPresentationTime(0L);
        alarmSystem.setSignalLossPresentationTime(0L);

        // Save the changes
        alarmController.saveState(currentTime);
    }



    /**
     * Runs when a signal-loss check broadcast fires. The count is incremented in a local and
     * stored only when an alarm is presented. Example: stored 5 gives count 6, which is presented
     * and stored, and the next check runs in 5 minutes. That check computes 7, reaches the limit
     * and auto-dismisses, leaving 6 stored.
     */
    @Override
    public void onSignalLossCheck() {
        AlarmController controller = this.alarmController;
        long currentTime = getCurrentTimeMillis();

        // Log the beginning of signal loss check
        Logger.forTag("Alarms-SignalLoss").debug("signalLossTimeTriggered -- start");

        // Sync state of system and alarms
        controller.syncState();

        // Get the current consecutive signal loss presentation count and increment it
        GlucoseAlarmsManager alarmSystem = (GlucoseAlarmsManager) controller.system;
        int consecutiveCount = alarmSystem.signalLossConsecutivePresentationCount.get() + 1;
        Logger.forTag("Alarms-SignalLoss").debug("signalLossTimeTriggered -- count = %d", consecutiveCount);

        // Clear any previously presented alarm to avoid duplicate alarms
        controller.clearPresentedAlarm(currentTime);

        AlarmsState alarmsState = controller.alarmsState;

        // Check if conditions are met to present a new signal loss alarm
        if (alarmsState.patchInformation == null ||
                currentTime >= alarmsState.patchInformation.expireTime ||
                alarmsState.sensorTerminated) { // Sensor is missing, expired or terminated

            // Log the event: patch expired or terminated
            Logger.forTag("Alarms-SignalLoss").debug("signalLossTimeTriggered -- patch expired/terminated, isSignalLossEpisodeOngoing = false");

            alarmsStateEntity.isSignalLossEpisodeOngoing = false;

            Logger.forTag("Alarms-SignalLoss").debug("signalLossTimeTriggered -- patch expired/terminated, do not present");
        } else {
            // The limit is 7, so alarms are presented for counts 1 through 6 and the seventh
            // consecutive check auto-dismisses instead. With checks re-armed every
            // signalLossRecheckMillis (300000 ms, 5 minutes), that seventh check comes about 30
            // minutes after the first presentation.
            if (consecutiveCount < systemState.signalLossPresentationLimit) { // Signal loss still within acceptable limits
                long presentationTime = currentTime;

                Logger.forTag("Alarms-SignalLoss").debug("Signal loss presented at %s", presentationTime);

                PresentAlarmState alarmPresentation = new PresentAlarmState("signal_loss", 0.0, presentationTime);
                AlarmsState presentedState = controller.alarmsState;
                presentedState.presentState = alarmPresentation;
                // The presentation time is kept on the controller state and in the persisted
                // holder, which the repeat-interval checks in onCurrentReading read.
                presentedState.lastSignalLossTime = presentationTime;

                alarmSystem.lastPresentedAlarm.set("signal_loss");

                alarmSystem.signalLossPresentationTime.set(presentationTime);

                alarmSystem.sendAlarmNotification(GlucoseNotificationType.SIGNAL_LOSS);

                Logger.forTag("Alarms-SignalLoss").debug("presentSignalLossAlarm -- setSignalLossConsecutivePresentationCount = %s", String.valueOf(consecutiveCount));

                alarmSystem.signalLossConsecutivePresentationCount.set(consecutiveCount);

                // Schedule the next signal loss check
                Logger.forTag("Alarms-SignalLoss").debug("presentSignalLossAlarm -- armTimerToCheckSignalLoss(%d)", systemState.signalLossRecheckMillis);
                // Re-arms from now, so each presentation schedules the next check. The
                // auto-dismiss branch arms nothing here.
                alarmSystem.armSignalLossCheckAfter(systemState.signalLossRecheckMillis);
                controller.changed = true;
            } else { // Auto-dismiss signal loss once the maximum presentation count is reached
                controller.autoDismissSignalLoss(currentTime);

                Logger.forTag("Alarms-SignalLoss").debug("signalLossTimeTriggered -- setting isSignalLossAlarmAutoDismissed = true");
                alarmsStateEntity.isSignalLossAlarmAutoDismissed = true;
            }
            // Both the presenting branch and the auto-dismiss branch leave the episode marked
            // ongoing, and only a valid scan, expiry, a reset or a later check against an expired
            // patch clears it.
            alarmsStateEntity.isSignalLossEpisodeOngoing = true;
        }

        // Reschedule any alarms and refresh the system
        controller.rescheduleAlarms(currentTime);
        alarmSystem.refreshAlarmsTask();

        // Save the current state
        controller.saveState(currentTime);
    }



    /**
     * Callback fired by refreshAlarmsTask on the main looper after resets, signal-loss checks and
     * unavailability broadcasts, so the UI can reload alarm state.
     */
    public interface AlarmEventListener {
        void onAlarmEvent();
    }

}
