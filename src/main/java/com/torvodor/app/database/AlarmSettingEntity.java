/*
 * Holds one saved snapshot of glucose alarm settings as a row of the ORMLite table alarms_setting.
 * A snapshot has low and high thresholds and four on/off switches, stamped with a UTC time and a
 * zone ID. The fields are copied through a Parcel, and getDateTime rebuilds the zoned time from
 * the stored pair when asked.
 */
package com.torvodor.app.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.DatedEntity;

@DatabaseTable(tableName = "alarms_setting")
public class AlarmSettingEntity implements DatedEntity, Parcelable
{
    /**
     * Not a database column and not parcelled; it is a cache filled by getDateTime.
     */
    public DateTime dateTime;

    @DatabaseField(columnName = "Id", generatedId = true)
    public int id;
    /**
     * Milliseconds since the epoch, as passed to the DateTime constructor in getDateTime.
     */
    @DatabaseField(columnName = "timestampUTC")
    public long timestampUTC;

    @DatabaseField
    public String timeZoneLocal;

    // Alarm settings.
    @DatabaseField
    public int lowGlucoseThresholdMgdl;
    @DatabaseField
    public int highGlucoseThresholdMgdl;
    @DatabaseField
    public boolean lowGlucoseAlarmEnabled;
    @DatabaseField
    public boolean highGlucoseAlarmEnabled;
    @DatabaseField
    public boolean signalLossAlarmEnabled;
    @DatabaseField
    public boolean isAlarmNotificationEnabled;

    public AlarmSettingEntity() {
    }

    @Override
	public DateTime getDateTime() {
        // Computed once, so later changes to timestampUTC or timeZoneLocal are not reflected. A
        // zone ID that Joda-Time does not know makes forID throw IllegalArgumentException.
        if (this.dateTime == null) {
            this.dateTime = new DateTime(this.timestampUTC).withZone(DateTimeZone.forID(this.timeZoneLocal));
        }
        return this.dateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.timestampUTC);
        dest.writeString(this.timeZoneLocal);
        dest.writeInt(this.lowGlucoseThresholdMgdl);
        dest.writeInt(this.highGlucoseThresholdMgdl);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte((byte)(this.lowGlucoseAlarmEnabled ? 1 : 0));
        dest.writeByte((byte)(this.highGlucoseAlarmEnabled ? 1 : 0));
        dest.writeByte((byte)(this.signalLossAlarmEnabled ? 1 : 0));
        dest.writeByte((byte)(this.isAlarmNotificationEnabled ? 1 : 0));
    }

    /**
     * Must read in the same order as writeToParcel; dateTime is left null and rebuilt on first
     * use.
     */
    public AlarmSettingEntity(Parcel in) {
        this.id = in.readInt();
        this.timestampUTC = in.readLong();
        this.timeZoneLocal = in.readString();
        this.lowGlucoseThresholdMgdl = in.readInt();
        this.highGlucoseThresholdMgdl = in.readInt();
        this.lowGlucoseAlarmEnabled = in.readByte() != 0;
        this.highGlucoseAlarmEnabled = in.readByte() != 0;
        this.signalLossAlarmEnabled = in.readByte() != 0;
        this.isAlarmNotificationEnabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AlarmSettingEntity> CREATOR = new Parcelable.Creator<AlarmSettingEntity>() {
        public AlarmSettingEntity createFromParcel(Parcel source) {
            return new AlarmSettingEntity(source);
        }

        public AlarmSettingEntity[] newArray(int size) {
            return new AlarmSettingEntity[size];
        }
    };
}
