/*
 * Maps one real-time glucose reading, with rate of change, trend arrow, alarm state and an
 * actionable flag, to the realTimeReadings table through ORMLite, and serializes it for
 * StoredRecord. The constructor sets every persisted field, starting timeChangeBefore at 0, and
 * calls updateCrc last; setTimeChangeBefore is the only mutator and repeats that call. equals and
 * hashCode use only the generated readingId, which writeContent leaves out.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.renrorix.flashglucose.sensorabstractionservice.Alarm;
import com.renrorix.flashglucose.sensorabstractionservice.TrendArrow;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import unnamed.StoredRecord;

@DatabaseTable(tableName = "realTimeReadings")
public class RealTimeReadingEntity extends StoredRecord {

    @DatabaseField(columnName = "readingId", generatedId = true)
    private int readingId;

    @DatabaseField(canBeNull = false, columnName = "sensorId", foreign = true, index = true)
    private SensorEntity sensor;

    @DatabaseField(canBeNull = false, columnName = "timestampUTC", index = true)
    private long timestampUTC;

    @DatabaseField(canBeNull = false, columnName = "timestampLocal", index = true)
    private long timestampLocal;

    @DatabaseField(canBeNull = false, columnName = "timeZone")
    private String timeZone;

    @DatabaseField(canBeNull = false, columnName = "glucoseValue")
    private double glucoseValue;

    @DatabaseField(canBeNull = false, columnName = "rateOfChange")
    private double rateOfChange;

    /**
     * ENUM_INTEGER persists the ordinal, so reordering TrendArrow constants changes what stored
     * rows mean; the alarm column works the same way.
     */
    @DatabaseField(canBeNull = false, columnName = "trendArrow", dataType = DataType.ENUM_INTEGER)
    private TrendArrow trendArrow;

    @DatabaseField(canBeNull = false, columnName = "alarm", dataType = DataType.ENUM_INTEGER)
    private Alarm alarm;

    @DatabaseField(canBeNull = false, columnName = "isActionable")
    private boolean isActionable;

    @DatabaseField(canBeNull = false, columnName = "timeChangeBefore")
    private long timeChangeBefore;

    @Deprecated
    public RealTimeReadingEntity() {
        // for ORMLite
    }

    /**
     * timeZone is read here and trendArrow and alarm in writeContent, so all three must be
     * non-null.
     */
    public RealTimeReadingEntity(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone,
                                 double glucoseValue, double rateOfChange, TrendArrow trendArrow, Alarm alarm, boolean isActionable) {
        this.sensor = sensor;
        this.timestampUTC = timestampUTC;
        this.timestampLocal = timestampLocal;
        this.timeZone = timeZone.getID();
        this.glucoseValue = glucoseValue;
        this.rateOfChange = rateOfChange;
        this.trendArrow = trendArrow;
        this.alarm = alarm;
        this.isActionable = isActionable;
        this.timeChangeBefore = 0;
        updateCrc();
    }

    @Override
    public final void writeContent(final DataOutputStream tmpOut) throws IOException {
        tmpOut.writeInt(sensor.getSensorId());
        tmpOut.writeLong(timestampUTC);
        tmpOut.writeLong(timestampLocal);
        tmpOut.writeUTF(timeZone);
        tmpOut.writeDouble(glucoseValue);
        tmpOut.writeDouble(rateOfChange);
        // Writes ordinals like the ENUM_INTEGER columns, so reordering either enum also changes
        // these bytes.
        tmpOut.writeInt(trendArrow.ordinal());
        tmpOut.writeInt(alarm.ordinal());
        tmpOut.writeBoolean(isActionable);
        tmpOut.writeLong(timeChangeBefore);
    }

    public Alarm getAlarm() {
        return alarm;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final RealTimeReadingEntity other = (RealTimeReadingEntity) obj;
        if (readingId != other.readingId)
            return false;
        return true;
    }

    public double getGlucoseValue() {
        return glucoseValue;
    }

    public boolean isActionable() {
        return isActionable;
    }

    public double getRateOfChange() {
        return rateOfChange;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + readingId;
        return result;
    }

    public int getReadingId() {
        return readingId;
    }

    public SensorEntity getSensor() {
        return sensor;
    }

    public long getTimeChangeBefore() {
        return timeChangeBefore;
    }

    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(this.timeZone);
    }

    public long getTimestampLocal() {
        return timestampLocal;
    }

    public long getTimestampUTC() {
        return timestampUTC;
    }

    public TrendArrow getTrendArrow() {
        return trendArrow;
    }

    /**
     * timeChangeBefore is part of writeContent, so updateCrc must follow the assignment.
     */
    public void setTimeChangeBefore(long timeChangeBefore) {
        this.timeChangeBefore = timeChangeBefore;
        // stored content changed
        updateCrc();
    }
}
