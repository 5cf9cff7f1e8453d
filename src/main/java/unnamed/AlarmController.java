/*
 * Keeps AlarmsState in step with the static settings and the stored state entity held on
 * GlucoseAlarmsManager, so every controller works on the same shared objects. The constructor
 * loads the latest stored state row, or a new entity when there is none, then syncs and records
 * the last-seen time. Each mutating method sets changed, and saveState writes a row only then,
 * afterwards emptying the list of ended episodes. The presented alarm is tracked by the keys
 * "high", "low", "fix_low" and "signal_loss", which notificationType maps to notification types.
 * The system passed in must be a GlucoseAlarmsManager, because manager() casts it.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvodor.app.core.alarms.AlarmSystem;
import com.torvodor.app.core.alarms.AlarmsAvailabilityStatus;
import com.torvodor.app.core.alarms.AlarmsPatchInformation;
import com.torvodor.app.core.alarms.SensorExpireCheckAlarmReceiver;
import com.torvodor.app.database.AlarmSettingEntity;
import com.torvodor.app.database.AlarmsStateEntity;
import com.torvodor.app.types.GlucoseNotificationType;

import org.joda.time.DateTime;

/**
 * The bookkeeping of the glucose alarms: the state the alarms are in (settings, sensor, presented
 * alarm, episodes, signal loss), how presented alarms are cleared and dismissed, how episodes are
 * extended and closed, and the storing of the state in the app database. The platform side (the
 * broadcasts and notifications) is the alarm system's, GlucoseAlarmsManager.
 */
public class AlarmController {
    /** Fixed low alarm threshold, mg/dL. */
    public static final double FIXED_LOW_THRESHOLD = 55.0;

    /**
     * Any other AlarmSystem fails with ClassCastException in the constructor, which calls
     * manager() at once.
     */
    public final AlarmSystem system;
    /**
     * Its storedState is the same object as GlucoseAlarmsManager.alarmsStateEntity, so changes
     * through either are seen by both.
     */
    public final AlarmsState alarmsState = new AlarmsState();
    /** Set by every change of the state; saveState stores the state only then. */
    public boolean changed;

    public AlarmController(AlarmSystem system, long now) {
        this.system = system;
        // The latest stored row, so ongoing episodes and presented flags carry over a restart.
        AlarmsStateEntity stored = manager().lastCurrentReading.getLatestAlarmsState();
        GlucoseAlarmsManager.alarmsStateEntity = stored != null ? stored : new AlarmsStateEntity();
        // The settings entity starts fresh on each construction; updateAlarmSetting replaces it
        // with a filled one.
        GlucoseAlarmsManager.alarmSettingEntity = new AlarmSettingEntity();
        alarmsState.storedState = GlucoseAlarmsManager.alarmsStateEntity;
        alarmsState.episodeRecord = new EpisodeRecord();
        syncState();
        // updateLastSeen sets changed, so the first saveState after construction writes a row.
        updateLastSeen(now);
    }

    private GlucoseAlarmsManager manager() {
        return (GlucoseAlarmsManager) system;
    }

    /** Whether duration has passed from since to time. */
    public static boolean hasElapsed(long time, long since, long duration) {
        // Inclusive of the boundary. For example, time 10000, since 4000 and duration 6000 gives
        // true. A since later than time gives false for any positive duration.
        return time - since >= duration;
    }

    /** Takes up the current settings and sensor. */
    public void syncState() {
        AlarmSystemSettings settings = GlucoseAlarmsManager.systemState;
        AlarmsState state = alarmsState;
        state.alarmsEnabled = settings.alarmsEnabled;
        // Each alarm counts as enabled only when both the master switch and its own switch are on.
        state.highAlarmSettings = new AlarmSettingsState(settings.alarmsEnabled && settings.highAlarmEnabled, settings.highAlarmThreshold, true);
        state.lowAlarmSettings = new AlarmSettingsState(settings.alarmsEnabled && settings.lowAlarmEnabled, settings.lowAlarmThreshold, false);
        // The fixed low alarm uses the 55 mg/dL constant whatever the user's thresholds are.
        state.fixLowState = new AlarmSettingsState(settings.alarmsEnabled && settings.fixLowAlarmEnabled, FIXED_LOW_THRESHOLD, false);
        // Both fields hold the same object, so a change through one shows through the other.
        state.urgentLowState = state.fixLowState;
        state.presentAlarm = new AlarmStatus(state.highAlarmSettings.enabled, settings.highAlarmThreshold);
        state.clearAlarm = new AlarmStatus(state.lowAlarmSettings.enabled, settings.lowAlarmThreshold);
        state.patchInformation = AlarmsPatchInformation.from(manager().dateTimeProvider);
        state.noActiveSensor = state.patchInformation == null;
        state.patchStarted = state.patchInformation != null && state.patchInformation.startDate != null;
        // Expired from the expiry instant itself onward (>=). With no patch information the sensor
        // counts as not expired, but noActiveSensor is true.
        state.sensorExpired = state.patchInformation != null && manager().getCurrentTimeMillis() >= state.patchInformation.expireTime;
        state.bluetoothDisabled = !settings.bluetoothEnabled;
        state.notificationsOff = !settings.notificationsEnabled;
        // Taken from the stored entity as it stands; only updateSignalLossEpisode recomputes it
        // from reading times.
        state.signalLost = GlucoseAlarmsManager.alarmsStateEntity.isSignalLossEpisodeOngoing;
        state.allAlarmsDisabled = !settings.anyAlarmEnabled();
        updateAvailability();
    }

    /** Whether the alarms can reach the user now, and if not, why not. */
    public void updateAvailability() {
        AlarmsState state = alarmsState;
        AlarmsAvailabilityStatus status;
        // The first matching case wins. For example, an expired sensor with Bluetooth off reports
        // SENSOR_EXPIRED, and disabled alarms outrank everything else.
        if (!state.alarmsEnabled || state.allAlarmsDisabled) {
            status = AlarmsAvailabilityStatus.ALARMS_DISABLED;
        } else if (state.noActiveSensor || state.sensorTerminated) {
            status = AlarmsAvailabilityStatus.NO_ACTIVE_SENSOR;
        } else if (state.sensorExpired) {
            status = AlarmsAvailabilityStatus.SENSOR_EXPIRED;
        } else if (state.notificationsOff) {
            status = AlarmsAvailabilityStatus.NOTIFICATIONS_OFF;
        } else if (state.bluetoothDisabled) {
            status = AlarmsAvailabilityStatus.BLUETOOTH_DISABLED;
        } else if (state.signalLost) {
            status = AlarmsAvailabilityStatus.SIGNAL_LOST;
        } else {
            status = AlarmsAvailabilityStatus.AVAILABLE;
        }
        // Only a real change of status marks the state changed, so repeated syncs with the same
        // status do not force a save.
        if (status != state.availabilityStatus) {
            state.setAvailabilityStatus(status);
            changed = true;
        }
    }

    public void updateLastSeen(long time) {
        // systemState is static, so every reader of the alarm system sees this time.
        GlucoseAlarmsManager.systemState.lastSeenTime = time;
        changed = true;
    }

    /** Arms the check at the sensor's expiry, while the sensor runs. */
    public void rescheduleAlarms(long time) {
        syncState();
        AlarmsPatchInformation patch = alarmsState.patchInformation;
        Context context = manager().app;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same intent give the same PendingIntent on every call, so set
        // replaces any earlier expiry check and cancel removes it.
        PendingIntent expireCheck = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SensorExpireCheckAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Armed only for an active sensor before its expiry. With no sensor, an inactive one or a
        // time past expiry, the pending check is cancelled. RTC_WAKEUP wakes the device at the
        // expiry time.
        if (patch != null && patch.isActive() && time < patch.expireTime) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, patch.expireTime, expireCheck);
        } else {
            alarmManager.cancel(expireCheck);
        }
    }

    private static GlucoseNotificationType notificationType(String alarm) {
        switch (alarm) {
            case "high":
                return GlucoseNotificationType.HIGH_GLUCOSE;
            case "low":
                return GlucoseNotificationType.LOW_GLUCOSE;
            case "fix_low":
                return GlucoseNotificationType.FIX_LOW_GLUCOSE;
            case "signal_loss":
                return GlucoseNotificationType.SIGNAL_LOSS;
            // Unknown keys map to null, which callers treat as no alarm to clear or dismiss.
            default:
                return null;
        }
    }

    /** Takes the presented alarm off the screen. */
    public void clearPresentedAlarm(long time) {
        String presented = manager().getLastPresentedAlarm();
        // With no presented key, or one that is not known, no notification is cleared and
        // clearState is left as it was. The present state, the key and the auto-clearance alarm
        // are reset in either case.
        GlucoseNotificationType type = presented == null ? null : notificationType(presented);
        if (type != null) {
            manager().clearGlucoseAlarmNotification(type);
            alarmsState.clearState = new ClearAlarmState(presented, time);
        }
        alarmsState.presentState = null;
        manager().lastPresentedAlarm.set("");
        // Nothing is presented any more, so no timer should take it off later.
        manager().cancelAutoClearanceAlarm();
        changed = true;
    }

    /** The user (or a real-time reading) dismissed the alarm: it stays off for its dismiss window. */
    public void dismissAlarm(GlucoseNotificationType type, long time) {
        // The dismissal is recorded first for the given type; clearing then takes off whichever
        // alarm is presented, which need not be of that type.
        setDismissed(type, time);
        clearPresentedAlarm(time);
    }

    public void setDismissed(GlucoseNotificationType type, long time) {
        GlucoseAlarmsManager manager = manager();
        AlarmSystemSettings settings = GlucoseAlarmsManager.systemState;
        switch (type) {
            case HIGH_GLUCOSE:
                manager.lastHighDismissTime.set(time);
                // The window runs from time to time plus the setting. For example, time 1000000
                // with a 3600000 ms setting ends at 4600000.
                alarmsState.highDismissPeriod = new DismissPeriod(time, time + settings.highDismissMillis);
                break;
            case LOW_GLUCOSE:
                manager.lastLowDismissTime.set(time);
                alarmsState.lowDismissPeriod = new DismissPeriod(time, time + settings.lowDismissMillis);
                break;
            case FIX_LOW_GLUCOSE:
                manager.lastFixLowDismissTime.set(time);
                alarmsState.fixLowDismissPeriod = new DismissPeriod(time, time + settings.fixLowDismissMillis);
                break;
            case SIGNAL_LOSS:
                manager.lastSignalLossDismissTime.set(time);
                // Signal loss uses the signal-loss gap as its dismiss window.
                alarmsState.signalLossDismissPeriod = new DismissPeriod(time, time + settings.signalLossGapMillis);
                break;
            default:
                // Other types record nothing, yet changed is still set.
                break;
        }
        changed = true;
    }

    /** The alarm presented last is dismissed: its dismiss time is recorded and it is cleared. */
    public void setLastDismissTime(long time) {
        // Dismisses only when an alarm with a known key is presented.
        String presented = manager().getLastPresentedAlarm();
        GlucoseNotificationType type = presented == null ? null : notificationType(presented);
        if (type != null) {
            dismissAlarm(type, time);
        }
    }

    /** An action on the alarm's notification (cleared or dismissed) is recorded. */
    public void updateAlarmState(GlucoseNotificationType type, long time, boolean userAction) {
        // Records per kind whether the user cleared it; the state is then cleared and saved at
        // once, and the clearing has set changed, so this call writes a row.
        AlarmsStateEntity stored = GlucoseAlarmsManager.alarmsStateEntity;
        switch (type) {
            case HIGH_GLUCOSE:
                stored.isHighAlarmUserCleared = userAction;
                break;
            case LOW_GLUCOSE:
                stored.isLowAlarmUserCleared = userAction;
                break;
            case FIX_LOW_GLUCOSE:
                stored.isFixLowAlarmUserCleared = userAction;
                break;
            case SIGNAL_LOSS:
                stored.isSignalLossAlarmUserCleared = userAction;
                break;
            default:
                break;
        }
        clearPresentedAlarm(time);
        saveState(time);
    }

    private AlarmEpisode closeEpisode(AlarmEpisode episode, long time) {
        // Null or already ended episodes are left alone and not added twice. Each episode ended
        // here waits in episodeRecord.ended until saveState empties it.
        if (episode != null && !"Ended".equals(episode.state)) {
            episode.state = "Ended";
            episode.endTime = time;
            alarmsState.episodeRecord.ended.add(episode);
            changed = true;
        }
        return episode;
    }

    /**
     * Ends the high episode at time. resetDismiss ends the dismiss window too; keepRecord keeps the
     * ended episode as the last one of its kind.
     */
    public void closeHighEpisode(long time, boolean resetDismiss, boolean keepRecord) {
        // A zero dismiss time is what saveState reads as not dismissed.
        if (resetDismiss) {
            manager().lastHighDismissTime.set(0L);
            alarmsState.highDismissPeriod = null;
        }
        AlarmEpisode episode = closeEpisode(alarmsState.highEpisode, time);
        // Without keepRecord the last-episode record is dropped, even when no episode was open.
        alarmsState.highAlarmRecord = keepRecord ? episode : null;
        // The start time is zeroed whether or not an episode was open.
        manager().highEpisodeStartTime.set(0L);
    }

    public void closeLowEpisode(long time, boolean resetDismiss, boolean keepRecord) {
        // Same rules as closeHighEpisode, for the low alarm.
        if (resetDismiss) {
            manager().lastLowDismissTime.set(0L);
            alarmsState.lowDismissPeriod = null;
        }
        AlarmEpisode episode = closeEpisode(alarmsState.lowEpisode, time);
        alarmsState.lowAlarmRecord = keepRecord ? episode : null;
        manager().lowEpisodeStartTime.set(0L);
    }

    public void closeFixLowEpisode(long time, boolean resetDismiss, boolean keepRecord) {
        // Same rules as closeHighEpisode, for the fixed low alarm.
        if (resetDismiss) {
            manager().lastFixLowDismissTime.set(0L);
            alarmsState.fixLowDismissPeriod = null;
        }
        AlarmEpisode episode = closeEpisode(alarmsState.fixLowEpisode, time);
        alarmsState.fixLowAlarmRecord = keepRecord ? episode : null;
        manager().fixLowEpisodeStartTime.set(0L);
    }

    private void extendEpisode(AlarmEpisode episode, double value) {
        // An ended episode takes no further readings; only the latest reading changes, and the
        // time arguments of the callers are not used here.
        if (episode != null && !"Ended".equals(episode.state)) {
            episode.stateReading = value;
            changed = true;
        }
    }

    /** The ongoing high episode takes the value as its latest reading. */
    public void extendHighEpisode(double value, long time) {
        extendEpisode(alarmsState.highEpisode, value);
    }

    public void extendLowEpisode(double value, long time) {
        extendEpisode(alarmsState.lowEpisode, value);
    }

    public void extendFixLowEpisode(double value, long time) {
        extendEpisode(alarmsState.fixLowEpisode, value);
    }

    /** Episodes that ended are dropped; the stored state keeps whether each kind is ongoing. */
    public void finishEpisodes() {
        // Dropping ended episodes makes saveState store their kinds as not ongoing. changed is set
        // even when nothing was dropped.
        AlarmsState state = alarmsState;
        if (state.highEpisode != null && "Ended".equals(state.highEpisode.state)) {
            state.highEpisode = null;
        }
        if (state.lowEpisode != null && "Ended".equals(state.lowEpisode.state)) {
            state.lowEpisode = null;
        }
        if (state.fixLowEpisode != null && "Ended".equals(state.fixLowEpisode.state)) {
            state.fixLowEpisode = null;
        }
        changed = true;
    }

    /** A reading came: the signal is not lost. */
    public void clearSignalLossState() {
        alarmsState.signalLost = false;
        GlucoseAlarmsManager.alarmsStateEntity.isSignalLossEpisodeOngoing = false;
        // The consecutive presentation count starts again from 0 for the next loss.
        manager().setSignalLossConsecutivePresentationCount(0);
        changed = true;
    }

    /** Takes a presented signal-loss alarm off the screen. */
    public void clearSignalLossAlarm(long time) {
        // The notification is always cleared, but the presented state and key are reset only when
        // signal loss is the alarm presented. Any other presented alarm stays.
        manager().clearGlucoseAlarmNotification(GlucoseNotificationType.SIGNAL_LOSS);
        if ("signal_loss".equals(manager().getLastPresentedAlarm())) {
            alarmsState.presentState = null;
            alarmsState.clearState = new ClearAlarmState("signal_loss", time);
            manager().lastPresentedAlarm.set("");
        }
        changed = true;
    }

    /** The signal-loss alarm was shown as often as it may be: it is taken off and counts restart. */
    public void autoDismissSignalLoss(long time) {
        clearSignalLossAlarm(time);
        // Also restarts the presentation count and opens a dismiss window one gap long, the same
        // window setDismissed gives SIGNAL_LOSS.
        manager().setSignalLossConsecutivePresentationCount(0);
        manager().lastSignalLossDismissTime.set(time);
        alarmsState.signalLossDismissPeriod = new DismissPeriod(time, time + GlucoseAlarmsManager.systemState.signalLossGapMillis);
    }

    /** The latest of the last processed real-time reading, the last scan and the warm-up end. */
    public long getSignalLossCheckBaseTime() {
        GlucoseAlarmsManager manager = manager();
        // For example, a last reading at 1000, a scan at 1500 and a warm-up end at 1200 give 1500.
        return Math.max(manager.lastProcessedRealTimeReading.get(),
                Math.max(manager.recentCurrentGlucoseReadingTime.get(), manager.getSensorWarmUpTime()));
    }

    /** Arms the signal-loss check one signal-loss gap after the base time. */
    public void startSignalLossTimer(long time) {
        syncState();
        AlarmsPatchInformation patch = alarmsState.patchInformation;
        // Nothing is armed without an active sensor or at or after expiry.
        if (patch != null && patch.isActive() && time < patch.expireTime) {
            long checkTime = getSignalLossCheckBaseTime() + GlucoseAlarmsManager.systemState.signalLossGapMillis;
            // For example, base 1500000 plus a gap of 900000 arms at 2400000; when that moment has
            // already passed, the check is armed at time instead.
            manager().armSignalLossCheckAt(Math.max(checkTime, time));
        }
    }

    /** The signal is lost when no reading came for a signal-loss gap. */
    public void updateSignalLossEpisode(long time) {
        // Uses the patch information from the last syncState, not refreshed here. For example,
        // base 1500000 with gap 900000 counts as lost from time 2400000 on.
        boolean lost = alarmsState.patchInformation != null
                && hasElapsed(time, getSignalLossCheckBaseTime(), GlucoseAlarmsManager.systemState.signalLossGapMillis);
        GlucoseAlarmsManager.alarmsStateEntity.isSignalLossEpisodeOngoing = lost;
        alarmsState.signalLost = lost;
        changed = true;
    }

    /** A setting changed: it is taken up and stored with the time. */
    public void updateAlarmSetting(int type, long time) {
        // Syncs first, so the stored row and the in-memory state agree on the new setting.
        syncState();
        AlarmSystemSettings settings = GlucoseAlarmsManager.systemState;
        AlarmSettingEntity entity = new AlarmSettingEntity();
        entity.timestampUTC = time;
        entity.dateTime = new DateTime(time);
        // The device's zone at the moment of the change, so the stored UTC time can be shown in
        // local time.
        entity.timeZoneLocal = java.util.TimeZone.getDefault().getID();
        entity.highGlucoseAlarmEnabled = settings.highAlarmEnabled;
        entity.lowGlucoseAlarmEnabled = settings.lowAlarmEnabled;
        entity.signalLossAlarmEnabled = settings.signalLossAlarmEnabled;
        // Thresholds are stored as whole mg/dL values rounded half up; for example, 180.4 becomes
        // 180 and 180.5 becomes 181.
        entity.highGlucoseThresholdMgdl = Math.round(settings.highAlarmThreshold);
        entity.lowGlucoseThresholdMgdl = Math.round(settings.lowAlarmThreshold);
        entity.isAlarmNotificationEnabled = settings.notificationsEnabled;
        GlucoseAlarmsManager.alarmSettingEntity = entity;
        manager().lastCurrentReading.saveAlarmSetting(entity);
        changed = true;
    }

    /** Stores the state with the time, when it changed. */
    public void saveState(long time) {
        // Nothing is written unless something set changed since the last save.
        if (!changed) {
            return;
        }
        AlarmsState state = alarmsState;
        AlarmsStateEntity stored = GlucoseAlarmsManager.alarmsStateEntity;
        String presented = manager().getLastPresentedAlarm();
        // An episode counts as ongoing only while present and not ended, so after finishEpisodes
        // its kind is stored as false.
        stored.isHighEpisodeOngoing = state.highEpisode != null && !"Ended".equals(state.highEpisode.state);
        stored.isLowEpisodeOngoing = state.lowEpisode != null && !"Ended".equals(state.lowEpisode.state);
        stored.isFixLowEpisodeOngoing = state.fixLowEpisode != null && !"Ended".equals(state.fixLowEpisode.state);
        stored.isHighAlarmPresented = "high".equals(presented);
        stored.isLowAlarmPresented = "low".equals(presented);
        stored.isFixLowAlarmPresented = "fix_low".equals(presented);
        stored.isSignalLossAlarmPresented = "signal_loss".equals(presented);
        // A dismiss time of 0, which the close methods set with resetDismiss, is stored as not
        // dismissed.
        stored.isHighAlarmDismissed = manager().getLastHighDismissTime() != 0L;
        stored.isLowAlarmDismissed = manager().getLastLowDismissTime() != 0L;
        stored.isFixLowAlarmDismissed = manager().getLastFixLowDismissTime() != 0L;
        stored.isAlarmStateUpdated = true;
        stored.timestampUTC = time;
        stored.dateTime = new DateTime(time);
        stored.timeZoneLocal = java.util.TimeZone.getDefault().getID();
        // Every save is a new row, so the history of the state is kept for the uploads.
        stored.id = 0;
        manager().lastCurrentReading.saveAlarmsState(stored);
        // The ended list is emptied after the write and changed is reset, so the next save needs a
        // new change.
        state.episodeRecord.ended.clear();
        changed = false;
    }
}
