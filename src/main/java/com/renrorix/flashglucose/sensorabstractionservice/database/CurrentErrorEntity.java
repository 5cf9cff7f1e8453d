/*
 * Maps one row of the currentErrors table to an object holding a sensor reference, UTC and local
 * timestamps, a zone ID and a data-quality value. The constructor sets these once and ends by
 * calling updateCrc. writeContent writes the same fields to a stream in a fixed order, and
 * equality and hashing use only the generated errorId.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import unnamed.StoredRecord;

@DatabaseTable(tableName = "currentErrors")
public class CurrentErrorEntity extends StoredRecord {
    /**
     * ORMLite builds objects from rows through this no-argument constructor and then fills the
     * annotated fields.
     */
    @Deprecated
    public CurrentErrorEntity() {
    }

    public CurrentErrorEntity(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone, int dataQuality) {
        this.sensor = sensor;
        this.timestampUTC = timestampUTC;
        this.timestampLocal = timestampLocal;
        this.timeZone = timeZone.getID();
        this.dataQuality = dataQuality;
        // updateCrc is called last, after every field that writeContent reads has been set.
        updateCrc();
    }

    @Override
    public final void writeContent(DataOutputStream outputStream) throws IOException {
        // sensor must be set before this runs, and reordering or adding writes changes the bytes
        // produced for the same row.
        outputStream.writeInt(sensor.getSensorId());
        outputStream.writeLong(timestampUTC);
        outputStream.writeLong(timestampLocal);
        outputStream.writeUTF(timeZone);
        outputStream.writeInt(dataQuality);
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
        return this.errorId == ((CurrentErrorEntity) obj).errorId;
    }

    @Override
    public int hashCode() {
        return this.errorId + 31;
    }

    @DatabaseField(columnName = "errorId", generatedId = true)
    private int errorId;
    @DatabaseField(foreign = true, canBeNull = false, index = true, columnName = "sensorId")
    private SensorEntity sensor;
    @DatabaseField(canBeNull = false, index = true, columnName = "timestampUTC")
    private long timestampUTC;
    @DatabaseField(canBeNull = false, index = true, columnName = "timestampLocal")
    private long timestampLocal;
    @DatabaseField(canBeNull = false, columnName = "timeZone")
    private String timeZone;
    @DatabaseField(canBeNull = false, columnName = "dataQuality")
    private int dataQuality;
}
