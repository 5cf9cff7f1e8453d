/*
 * Persists a user-set alarm as a row of the ORMLite table alarms. Each row holds a local time of
 * day, seven per-weekday repeat flags and an enabled flag, plus the label and expiry inherited
 * from ExpirableItem. The same fields also travel through a Parcel, written and read back in one
 * fixed order.
 */
package com.torvodor.app.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import unnamed.ExpirableItem;

@DatabaseTable(tableName = "alarms")
public class AlarmEntity extends ExpirableItem {

    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    /**
     * Stored as a time of day without a date or zone, and the column may not be null, so every
     * saved alarm needs a time.
     */
    @DatabaseField(columnName = "alarmTimeLocal", canBeNull = false)
    public LocalTime alarmTime;

    // Alarm can repeat multiple days of the week.
    @DatabaseField
    public boolean repeatSunday;

    @DatabaseField
    public boolean repeatMonday;

    @DatabaseField
    public boolean repeatTuesday;

    @DatabaseField
    public boolean repeatWednesday;

    @DatabaseField
    public boolean repeatThursday;

    @DatabaseField
    public boolean repeatFriday;

    @DatabaseField
    public boolean repeatSaturday;

    /**
     * Defaults to false, so an alarm built by either constructor starts disabled.
     */
    @DatabaseField
    public boolean enabled;

    @SuppressWarnings("unused")
    public AlarmEntity() {
        // ORMLite default constructor
    }

    /**
     * Leaves all repeat flags false, so isRepeating returns false until at least one day is set.
     */
    public AlarmEntity(LocalTime alarmTime, String label) {
        this.alarmTime = alarmTime;
        this.label = label;
    }

    /**
     * True if any single day flag is set. For example, only repeatFriday true gives true, and all
     * seven false gives false.
     */
    public boolean isRepeating() {
        return repeatSunday || repeatMonday || repeatTuesday || repeatWednesday || repeatThursday || repeatFriday || repeatSaturday;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A flag is true only when its
     * stored int is 1.
     */
    public AlarmEntity(Parcel in) {
        id = in.readInt();
        label = in.readString();
        expireDateTime = (DateTime) in.readSerializable();
        alarmTime = (LocalTime) in.readSerializable();
        repeatSunday = in.readInt() == 1;
        repeatMonday = in.readInt() == 1;
        repeatTuesday = in.readInt() == 1;
        repeatWednesday = in.readInt() == 1;
        repeatThursday = in.readInt() == 1;
        repeatFriday = in.readInt() == 1;
        repeatSaturday = in.readInt() == 1;
        enabled = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(label);
        parcel.writeSerializable(expireDateTime);
        parcel.writeSerializable(alarmTime);
        parcel.writeInt(repeatSunday ? 1 : 0);
        parcel.writeInt(repeatMonday ? 1 : 0);
        parcel.writeInt(repeatTuesday ? 1 : 0);
        parcel.writeInt(repeatWednesday ? 1 : 0);
        parcel.writeInt(repeatThursday ? 1 : 0);
        parcel.writeInt(repeatFriday ? 1 : 0);
        parcel.writeInt(repeatSaturday ? 1 : 0);
        parcel.writeInt(enabled ? 1 : 0);
    }

    public static final Parcelable.Creator<AlarmEntity> CREATOR
            = new Parcelable.Creator<AlarmEntity>() {
        public AlarmEntity createFromParcel(Parcel in) {
            return new AlarmEntity(in);
        }

        public AlarmEntity[] newArray(int size) {
            return new AlarmEntity[size];
        }
    };
}
