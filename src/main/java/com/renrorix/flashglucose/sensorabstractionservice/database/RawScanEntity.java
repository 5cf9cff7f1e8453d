/*
 * Maps one raw sensor scan, holding patchInfo and payload byte arrays, to the rawScans table
 * through ORMLite and serializes it for StoredRecord. The constructor fills every field and calls
 * updateCrc last; there are no setters. Identity in equals and hashCode is the generated scanId
 * alone.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import unnamed.StoredRecord;

@DatabaseTable(tableName = "rawScans")
public class RawScanEntity extends StoredRecord {

    /**
     * Assigned by the database on insert and left out of writeContent.
     */
    @DatabaseField(columnName = "scanId", generatedId = true)
    private int scanId;

    @DatabaseField(canBeNull = false, columnName = "sensorId", foreign = true, index = true)
    private SensorEntity sensor;

    @DatabaseField(canBeNull = false, columnName = "timestampUTC", index = true)
    private long timestampUTC;

    @DatabaseField(canBeNull = false, columnName = "timestampLocal", index = true)
    private long timestampLocal;

    @DatabaseField(canBeNull = false, columnName = "timeZone")
    private String timeZone;

    @DatabaseField(canBeNull = false, columnName = "patchInfo", dataType = DataType.BYTE_ARRAY)
    private byte[] patchInfo;

    @DatabaseField(canBeNull = false, columnName = "payload", dataType = DataType.BYTE_ARRAY)
    private byte[] payload;

    @Deprecated
    public RawScanEntity() {
        // for ORMLite
    }

    /**
     * Both arrays are kept as passed rather than copied, so they and timeZone must be non-null:
     * timeZone is read here, the arrays in writeContent.
     */
    public RawScanEntity(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone, byte[] patchInfo,
                         byte[] payload) {
        this.sensor = sensor;
        this.timestampUTC = timestampUTC;
        this.timestampLocal = timestampLocal;
        this.timeZone = timeZone.getID();
        this.patchInfo = patchInfo;
        this.payload = payload;
        updateCrc();
    }

    @Override
    public final void writeContent(final DataOutputStream tmpOut) throws IOException {
        tmpOut.writeInt(sensor.getSensorId());
        tmpOut.writeLong(timestampUTC);
        tmpOut.writeLong(timestampLocal);
        tmpOut.writeUTF(timeZone);
        // The arrays go out raw with no length prefix, so only their concatenation is captured; a
        // 2-byte patchInfo then a 3-byte payload gives 5 bytes with no marker between them.
        tmpOut.write(patchInfo);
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
        RawScanEntity other = (RawScanEntity) obj;
        if (scanId != other.scanId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + scanId;
        return result;
    }

}
