/*
 * Maps one row of the currentReadings table: a sensor reference, UTC and local timestamps, a zone
 * ID, a glucose value, a rate of change and a timeChangeBefore value. The constructor fills these
 * and calls updateCrc, and writeContent streams them in declaration order. The getters hand the
 * values back, rebuilding a TimeZone from the stored ID, and equality and hashing rest on the
 * generated readingId alone.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import unnamed.StoredRecord;

@DatabaseTable(tableName = "currentReadings")
public class CurrentReadingEntity extends StoredRecord {
    /**
     * ORMLite builds objects from rows through this no-argument constructor and then fills the
     * annotated fields.
     */
    @Deprecated
    public CurrentReadingEntity() {
    }

    public CurrentReadingEntity(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone, double glucoseValue, double rateOfChange) {
        this.sensor = sensor;
        this.timestampUTC = timestampUTC;
        this.timestampLocal = timestampLocal;
        // Only the zone ID string is kept, the same form the version 1 upgrade writes into the
        // older tables.
        this.timeZone = timeZone.getID();
        this.glucoseValue = glucoseValue;
        this.rateOfChange = rateOfChange;
        // This constructor always stores 0 here, and writeContent still writes it.
        this.timeChangeBefore = 0;
        // updateCrc is called last, after every field that writeContent reads has been set.
        updateCrc();
    }

    @Override
    public final void writeContent(DataOutputStream outputStream) throws IOException {
        outputStream.writeInt(this.sensor.getSensorId());
        outputStream.writeLong(this.timestampUTC);
        outputStream.writeLong(this.timestampLocal);
        outputStream.writeUTF(this.timeZone);
        // writeDouble writes each double's eight IEEE bytes, so 0.0 and -0.0 produce different
        // bytes.
        outputStream.writeDouble(this.glucoseValue);
        outputStream.writeDouble(this.rateOfChange);
        outputStream.writeLong(this.timeChangeBefore);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return this.readingId == ((CurrentReadingEntity) obj).readingId;
    }

    public double getGlucoseValue() {
        return this.glucoseValue;
    }

    public double getRateOfChange() {
        return rateOfChange;
    }

    public int getReadingId() {
        return this.readingId;
    }

    /**
     * A new TimeZone is looked up from the ID on each call, and an ID the runtime does not know
     * yields GMT.
     */
    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(this.timeZone);
    }

    public long getTimestampLocal() {
        return this.timestampLocal;
    }

    public long getTimestampUTC() {
        return this.timestampUTC;
    }

    @Override
    public int hashCode() {
        // This agrees with equals because both read only readingId.
        return this.readingId + 31;
    }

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
    @DatabaseField(canBeNull = false, columnName = "timeChangeBefore")
    private long timeChangeBefore;
}
