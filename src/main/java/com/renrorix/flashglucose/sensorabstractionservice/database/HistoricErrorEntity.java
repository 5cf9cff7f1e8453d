/*
 * Maps one row of the historicErrors table, tying each error to a sensor and a sample number,
 * together with UTC and local timestamps, a zone ID and a data-quality value. The constructor
 * fills the fields and calls updateCrc. writeContent streams them in a fixed order, with the
 * sample number right after the sensor ID, and equality and hashing use only the generated
 * errorId.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import unnamed.StoredRecord;

@DatabaseTable(tableName = "historicErrors")
public class HistoricErrorEntity extends StoredRecord {
    /**
     * ORMLite builds objects from rows through this no-argument constructor and then fills the
     * annotated fields.
     */
    @Deprecated
    public HistoricErrorEntity() {
    }

    public HistoricErrorEntity(SensorEntity sensor, int sampleNumber, long timestampUTC, long timestampLocal, TimeZone timeZone, int dataQuality) {
        this.sensor = sensor;
        this.sampleNumber = sampleNumber;
        this.timestampUTC = timestampUTC;
        this.timestampLocal = timestampLocal;
        this.timeZone = timeZone.getID();
        this.dataQuality = dataQuality;
        // updateCrc is called last, after every field that writeContent reads has been set.
        updateCrc();
    }

    @Override
    public final void writeContent(DataOutputStream outputStream) throws IOException {
        outputStream.writeInt(this.sensor.getSensorId());
        outputStream.writeInt(this.sampleNumber);
        outputStream.writeLong(this.timestampUTC);
        outputStream.writeLong(this.timestampLocal);
        outputStream.writeUTF(this.timeZone);
        outputStream.writeInt(this.dataQuality);
    }

    public int getSampleNumber() {
        return this.sampleNumber;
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
        // Objects that ORMLite has not yet given an ID all hold errorId 0, so they compare equal
        // to one another.
        return this.errorId == ((HistoricErrorEntity) obj).errorId;
    }

    public SensorEntity getSensor() {
        return this.sensor;
    }

    @Override
    public int hashCode() {
        return this.errorId + 31;
    }

    @DatabaseField(columnName = "errorId", generatedId = true)
    private int errorId;
    /**
     * sensorId and sampleNumber share the unique index sensorSampleNumberError, so the table holds
     * at most one error per sample number of a given sensor, and the database rejects an insert
     * that repeats the pair.
     */
    @DatabaseField(canBeNull = false, columnName = "sensorId", foreign = true, index = true, uniqueIndexName = "sensorSampleNumberError")
    private SensorEntity sensor;
    @DatabaseField(canBeNull = false, columnName = "sampleNumber", uniqueIndexName = "sensorSampleNumberError")
    private int sampleNumber;
    @DatabaseField(canBeNull = false, columnName = "timestampUTC", index = true)
    private long timestampUTC;
    @DatabaseField(canBeNull = false, columnName = "timestampLocal", index = true)
    private long timestampLocal;
    @DatabaseField(canBeNull = false, columnName = "timeZone")
    private String timeZone;
    @DatabaseField(canBeNull = false, columnName = "dataQuality")
    private int dataQuality;
}
