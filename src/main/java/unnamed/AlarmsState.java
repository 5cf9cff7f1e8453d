/*
 * Holds the alarm system's full status as one mutable record of public fields: the latest reading,
 * present and clear alarm states, settings for each alarm kind, open and ended episodes, dismiss
 * periods and the flags that make alarms unavailable. Callers write the fields directly.
 * setAvailabilityStatus is the one setter, and it logs each new status before storing it. toString
 * builds a multi-section text report of the state and prints "N/A" for each absent object.
 */
package unnamed;

import com.torvodor.app.core.alarms.AlarmsAvailabilityStatus;
import com.torvodor.app.core.alarms.AlarmsPatchInformation;
import com.torvodor.app.database.AlarmsStateEntity;

import java.util.BitSet;
import java.util.Date;

public class AlarmsState {
    public AlarmGlucoseReading latestGlucoseReading;
    public PresentAlarmState presentState;
    public ClearAlarmState clearState;
    public AlarmStatus presentAlarm;
    public AlarmStatus clearAlarm;
    public boolean alarmsEnabled;
    public AlarmSettingsState lowAlarmSettings;
    public AlarmSettingsState highAlarmSettings;
    public AlarmSettingsState urgentLowState;
    public AlarmSettingsState fixLowState;
    public AlarmEpisode lowEpisode;
    public AlarmEpisode highEpisode;
    public AlarmEpisode fixLowEpisode;
    /** The last ended episode of each kind, kept until the next one closes it. */
    public AlarmEpisode highAlarmRecord;
    public AlarmEpisode lowAlarmRecord;
    public AlarmEpisode fixLowAlarmRecord;
    public AlarmStatus fixLowAlarm;
    public boolean sensorExpired;
    public boolean signalLost;
    public boolean allAlarmsDisabled;
    public boolean patchStarted;
    public AlarmsAvailabilityStatus availabilityStatus;
    public boolean bluetoothDisabled;
    public boolean notificationsOff;
    public boolean notificationsWrongState;
    public long lastSignalLossTime;
    public boolean noActiveSensor;
    public BitSet activeAlarms;
    public int alarmCode;
    public DismissPeriod highDismissPeriod;
    public DismissPeriod lowDismissPeriod;
    public DismissPeriod fixLowDismissPeriod;
    public DismissPeriod signalLossDismissPeriod;
    public AlarmsPatchInformation patchInformation;

    public AlarmsStateEntity storedState;
    public EpisodeRecord episodeRecord;
    public boolean sensorTerminated;

    /**
     * Sets nothing, so every reference field starts null, booleans false and numbers 0 until
     * callers fill them in.
     */
    public AlarmsState() {

    }

    /**
     * Logs under the "Alarms-Availability" tag before assigning, so the log records each status
     * value passed in, even a repeat of the current one.
     */
    public void setAvailabilityStatus(AlarmsAvailabilityStatus availabilityStatus) {
        Logger.tag("Alarms-Availability").info("AlarmsSystemState -- setAvailabilityStatus %s", availabilityStatus);

        this.availabilityStatus = availabilityStatus;
    }

    @Override
    public String toString() {

        String alarmState = "AlarmsState\n\n";
        // A null reading prints "N/A". A reading whose value is 0 prints "DQ" instead of a number.
        alarmState += "Latest Glucose Reading:\n" +
                (this.latestGlucoseReading == null ? "N/A" : (this.latestGlucoseReading.value == 0 ? "DQ" : this.latestGlucoseReading.value));

        alarmState += "\n\nPresent\n" + (this.presentState == null ? "N/A" : this.presentState);

        alarmState += "\n\nClear\n" + (this.clearState == null ? "N/A" : this.clearState);
        alarmState += "\n\nEpisode : \n";
        alarmState += "\nHigh Episode\n" + (this.highEpisode == null ? "N/A" : this.highEpisode);
        alarmState += "\n\nLow Episode\n" + (this.lowEpisode == null ? "N/A" : this.lowEpisode);
        alarmState += "\n\nFix Low Episode\n" + (this.fixLowEpisode == null ? "N/A" : this.fixLowEpisode);

        alarmState += "\n\nSignal Loss State : ";
        // The reading's timestamp is passed to java.util.Date, so it is taken as epoch
        // milliseconds.
        alarmState += "\n\nMost Recent Valid Reading: " +
                (this.latestGlucoseReading == null ? "N/A" : new Date(this.latestGlucoseReading.timestamp))
                + "\nIs Signal Lost: " + signalLost;

        // availabilityStatus is dereferenced with no null check, so it must be set before toString
        // is called. "ON" means alarms are unavailable, which covers every status other than
        // AVAILABLE.
        alarmState += "\n\nAlarms Unavailable: " + (availabilityStatus.equals(AlarmsAvailabilityStatus.AVAILABLE) ? "OFF" : "ON");
        alarmState += "\n\nAll Alarms are Disabled: " + allAlarmsDisabled;
        // This heading has no value of its own; the flag lines after it are the reasons listed
        // under it.
        alarmState += "\nAlarms Unavailable Reason: ";
        alarmState += "\nNotifications are in wrong state: " + notificationsWrongState;
        alarmState += "\nNotifications are off: " + notificationsOff;
        alarmState += "\nSignal Lost: " + signalLost;
        alarmState += "\nBluetooth is Disabled: " + bluetoothDisabled;
        alarmState += "\nNo Active Sensor: " + noActiveSensor;

        alarmState += "\n\nDismiss : ";
        alarmState += "\nHigh Dismiss Period:\n " + (this.highDismissPeriod == null ? "N/A" : this.highDismissPeriod);
        alarmState += "\n\nLow Dismiss Period:\n " + (this.lowDismissPeriod == null ? "N/A" : this.lowDismissPeriod);
        alarmState += "\n\nFix Low Dismiss Period:\n " + (this.fixLowDismissPeriod == null ? "N/A" : this.fixLowDismissPeriod);
        alarmState += "\n\nSignal Loss Dismiss Period:\n " + (this.signalLossDismissPeriod == null ? "N/A" : this.signalLossDismissPeriod);
        // The start time is printed as raw milliseconds, startDate's epoch millis plus
        // startOffset. For example, 1,000,000 plus 5,000 prints 1005000. startDate must be
        // non-null whenever patchInformation is set.
        alarmState += "\n\nSensor Start Time:\n " + (this.patchInformation == null ? "N/A" : this.patchInformation.startDate.getTime() + this.patchInformation.startOffset);
        // A value of 0 is treated as "never lost" and prints "N/A".
        alarmState += "\n\nlast signal loss time:\n " + (this.lastSignalLossTime == 0 ? "N/A" : this.lastSignalLossTime);


        return alarmState;
    }

}
