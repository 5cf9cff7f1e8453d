/*
 * Maps one raw streaming packet for a sensor to the rawStreamings table through ORMLite and
 * serializes its content for StoredRecord. The constructor sets all persisted fields, then calls
 * updateCrc; with no setters, those values stay as built. equals and hashCode compare only the
 * generated streamingId, which writeContent leaves out.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import unnamed.StoredRecord;

@DatabaseTable(tableName = "rawStreamings")
public class RawStreamingEntity extends StoredRecord {

    @DatabaseField(columnName = "streamingId", generatedId = true)
    private int streamingId;

    @DatabaseField(canBeNull = false, columnName = "sensorId", foreign = true, index = true)
    private SensorEntity sensor;

    @DatabaseField(canBeNull = false, columnName = "timestampUTC", index = true)
    private long timestampUTC;

    @DatabaseField(canBeNull = false, columnName = "timestampLocal", index = true)
    private long timestampLocal;

    @DatabaseField(canBeNull = false, columnName = "timeZone")
    private String timeZone;

    @DatabaseField(canBeNull = false, columnName = "payload", dataType = DataType.BYTE_ARRAY)
    private byte[] payload;

    @Deprecated
    public RawStreamingEntity() {
        // for ORMLite
    }

    /**
     * The payload array is stored as passed, not copied; timeZone must be non-null because only
     * its ID is kept.
     */
    public RawStreamingEntity(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone, byte[] payload) {
        this.sensor = sensor;
        this.timestampUTC = timestampUTC;
        this.timestampLocal = timestampLocal;
        this.timeZone = timeZone.getID();
        this.payload = payload;
        updateCrc();
    }

    @Override
    public final void writeContent(final DataOutputStream tmpOut) throws IOException {
        tmpOut.writeInt(sensor.getSensorId());
        tmpOut.writeLong(timestampUTC);
        tmpOut.writeLong(timestampLocal);
        tmpOut.writeUTF(timeZone);
        tmpOut.write(payload);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RawStreamingEntity other = (RawStreamingEntity) obj;
        if (streamingId != other.streamingId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + streamingId;
        return result;
    }

}
