/*
 * Stores a timer as an ORMLite row in timers and moves it between Android components as a
 * Parcelable. It keeps a duration, a start time and a type, alongside the label and expiry fields
 * inherited from ExpirableItem. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.torvodor.app.database;

import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvodor.app.types.TimerType;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import unnamed.ExpirableItem;

@DatabaseTable(tableName = "timers")
public class TimerEntity extends ExpirableItem {

    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    @DatabaseField(columnName = "durationMillis")
    public Duration duration;

    @DatabaseField(columnName = "startTimeUTC")
    public DateTime startDateTime;

    @DatabaseField(columnName = "type", canBeNull = false)
    public TimerType type;

    @DatabaseField
    public boolean enabled = true;

    public TimerEntity() {
        // Required by ORMlite
    }

    /**
     * id stays 0 and enabled stays true until the row is saved, and expireDateTime is not set
     * here.
     */
    public TimerEntity(TimerType type, Duration duration, DateTime startDateTime, String label) {
        this.type = type;
        this.duration = duration;
        this.startDateTime = startDateTime;
        this.label = label;
    }

    public TimerEntity(android.os.Parcel in) {
        id = in.readInt();
        label = in.readString();
        enabled = in.readInt() == 1;
        // Duration and DateTime travel as Java-serialized objects rather than as millis.
        duration = (Duration) in.readSerializable();
        startDateTime = (DateTime) in.readSerializable();
        expireDateTime = (DateTime) in.readSerializable();
        // The type travels as its enum name; valueOf throws if the name is not a TimerType
        // constant.
        type = TimerType.valueOf(in.readString());
    }

    public boolean isAutomatic() { return type == TimerType.AUTOMATIC;}

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(label);
        out.writeInt(enabled ? 1 : 0);
        out.writeSerializable(duration);
        out.writeSerializable(startDateTime);
        out.writeSerializable(expireDateTime);
        // A null type would throw here, which the canBeNull = false column rule assumes cannot
        // happen.
        out.writeString(type.name());
    }

    public static final Parcelable.Creator<TimerEntity> CREATOR = new Parcelable.Creator() {
        @Override
        public TimerEntity createFromParcel(android.os.Parcel in) {
            return new TimerEntity(in);
        }
        @Override
        public TimerEntity[] newArray(int size) { return new TimerEntity[size]; }
    };
}
