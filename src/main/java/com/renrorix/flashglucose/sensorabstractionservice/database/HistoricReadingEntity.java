/*
 * Maps one glucose value per sensor sample to the historicReadings table through ORMLite, and
 * serializes its content for StoredRecord. The constructor sets every persisted field and then
 * calls updateCrc, and setTimeChangeBefore calls it again after its change, so updateCrc runs
 * after every change to a field that writeContent emits. The generated readingId is left out of
 * writeContent and is the only field equals and hashCode compare.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import unnamed.StoredRecord;

@DatabaseTable(tableName = "historicReadings")
public class HistoricReadingEntity extends StoredRecord {

    @DatabaseField(columnName = "readingId", generatedId = true)
    private int readingId;

    /**
     * Shares the unique index sensorSampleNumberReading with sampleNumber, so the database rejects
     * a second row with the same sensor and sample number.
     */
    @DatabaseField(canBeNull = false, columnName = "sensorId", foreign = true, index = true, uniqueIndexName = "sensorSampleNumberReading")
    private SensorEntity sensor;

    @DatabaseField(canBeNull = false, columnName = "sampleNumber", uniqueIndexName = "sensorSampleNumberReading")
    private int sampleNumber;

    @DatabaseField(canBeNull = false, columnName = "timestampUTC", index = true)
    private long timestampUTC;

    @DatabaseField(canBeNull = false, columnName = "timestampLocal", index = true)
    private long timestampLocal;

    /**
     * Holds only the zone ID; getTimeZone rebuilds a TimeZone from it on each call, and an ID Java
     * does not recognise comes back as GMT.
     */
    @DatabaseField(canBeNull = false, columnName = "timeZone")
    private String timeZone;

    @DatabaseField(canBeNull = false, columnName = "glucoseValue")
    private double glucoseValue;

    @DatabaseField(canBeNull = false, columnName = "timeChangeBefore")
    private long timeChangeBefore;

    /**
     * ORMLite needs this to build rows from queries. Fields are filled in afterwards, and
     * updateCrc is not called here.
     */
    @Deprecated
    public HistoricReadingEntity() {
        // for ORMLite
    }

    /**
     * timeZone must be non-null because its ID is read here; timeChangeBefore starts at 0 until
     * setTimeChangeBefore changes it.
     */
    public HistoricReadingEntity(SensorEntity sensor, int sampleNumber, long timestampUTC, long timestampLocal, TimeZone timeZone,
                                 double glucoseValue) {
        this.sensor = sensor;
        this.sampleNumber = sampleNumber;
        this.timestampUTC = timestampUTC;
        this.timestampLocal = timestampLocal;
        this.timeZone = timeZone.getID();
        this.glucoseValue = glucoseValue;
        this.timeChangeBefore = 0;
        updateCrc();
    }

    @Override
    public final void writeContent(final DataOutputStream tmpOut) throws IOException {
        tmpOut.writeInt(sensor.getSensorId());
        tmpOut.writeInt(sampleNumber);
        tmpOut.writeLong(timestampUTC);
        tmpOut.writeLong(timestampLocal);
        tmpOut.writeUTF(timeZone);
        tmpOut.writeDouble(glucoseValue);
        tmpOut.writeLong(timeChangeBefore);
    }

    public double getGlucoseValue() {
        return glucoseValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HistoricReadingEntity other = (HistoricReadingEntity) obj;
        if (readingId != other.readingId)
            return false;
        return true;
    }

    public int getReadingId() {
        return readingId;
    }

    public int getSampleNumber() {
        return sampleNumber;
    }

    public SensorEntity getSensor() {
        return sensor;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With readingId 5 the hash is 31*1+5 = 36, following the generated key only, to match
        // equals.
        result = prime * result + readingId;
        return result;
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

    public void setTimeChangeBefore(long timeChangeBefore) {
        this.timeChangeBefore = timeChangeBefore;

        // stored content changed
        updateCrc();
    }
}
