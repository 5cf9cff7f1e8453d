/*
 * Records a real-time error for a sensor, with its time and a dataQuality code, in the
 * realTimeErrors table through ORMLite, and serializes it for StoredRecord. The constructor sets
 * every field and calls updateCrc last; nothing changes afterwards. Only the generated errorId
 * decides equals and hashCode.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import unnamed.StoredRecord;

@DatabaseTable(tableName = "realTimeErrors")
public class RealTimeErrorEntity extends StoredRecord {

    @DatabaseField(columnName = "errorId", generatedId = true)
    private int errorId;

    @DatabaseField(canBeNull = false, columnName = "sensorId", foreign = true, index = true)
    private SensorEntity sensor;

    @DatabaseField(canBeNull = false, columnName = "timestampUTC", index = true)
    private long timestampUTC;

    @DatabaseField(canBeNull = false, columnName = "timestampLocal", index = true)
    private long timestampLocal;

    @DatabaseField(canBeNull = false, columnName = "timeZone")
    private String timeZone;

    /**
     * Stored and serialized as a plain int with no range check here.
     */
    @DatabaseField(canBeNull = false, columnName = "dataQuality")
    private int dataQuality;

    @Deprecated
    public RealTimeErrorEntity() {
        // for ORMLite
    }

    /**
     * timeZone must be non-null since only its ID is stored.
     */
    public RealTimeErrorEntity(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone, int dataQuality) {
        this.sensor = sensor;
        this.timestampUTC = timestampUTC;
        this.timestampLocal = timestampLocal;
        this.timeZone = timeZone.getID();
        this.dataQuality = dataQuality;
        updateCrc();
    }

    @Override
    public final void writeContent(final DataOutputStream tmpOut) throws IOException {
        tmpOut.writeInt(sensor.getSensorId());
        tmpOut.writeLong(timestampUTC);
        tmpOut.writeLong(timestampLocal);
        tmpOut.writeUTF(timeZone);
        tmpOut.writeInt(dataQuality);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RealTimeErrorEntity other = (RealTimeErrorEntity) obj;
        if (errorId != other.errorId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + errorId;
        return result;
    }

}
