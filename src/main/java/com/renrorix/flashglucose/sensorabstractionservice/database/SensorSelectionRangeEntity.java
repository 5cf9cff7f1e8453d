package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.StoredRecord;

/**
 * Type used to store sensor session time ranges to use as selection ranges.
 */
@DatabaseTable(tableName = "sensorSelectionRanges")
public class SensorSelectionRangeEntity extends StoredRecord {
    /**
     * The ID for the sensor selection range entity record in the database.
     */
    @DatabaseField(generatedId = true, columnName = "rangeId")
    private int rangeId;

    /**
     * The sensor for which this is a selection range.
     */
    @DatabaseField(index = true, foreign = true, canBeNull = false, columnName = "sensorId")
    private SensorEntity sensor;

    /**
     * The UTC time when the session on the sensor started.
     */
    @DatabaseField(canBeNull = false, columnName = "startTimestampUTC")
    private long startTimestampUTC;

    /**
     * The UTC time when the session on the sensor ended.
     */
    @DatabaseField(canBeNull = false, index = true, columnName = "endTimestampUTC")
    private long endTimestampUTC;

    /**
     * Default constructor for ORMLite.
     */
    @Deprecated
    public SensorSelectionRangeEntity() {

    }

    /**
     * Constructor for a sensor selection range entity. The range is constructed using the UTC times
     * for the sensor start and end times.
     *
     * @param sensor         the {@link SensorEntity} for which this object is constructed.
     * @param epochStartTime the UTC time the user started a session on this sensor.
     * @param epochEndTime   the UTC time the user ended a session on this sensor.
     */
    public SensorSelectionRangeEntity(SensorEntity sensor,
                                      long epochStartTime,
                                      long epochEndTime) {
        // Both times are stored exactly as given, in whatever order the caller passes them.
        this.sensor = sensor;
        startTimestampUTC = epochStartTime;
        endTimestampUTC = epochEndTime;
        updateCrc();
    }

    @Override
    public final void writeContent(DataOutputStream oos) throws IOException {
        // Only the sensor's id is written, so the sensor needs its generated id first; an unsaved
        // sensor writes 0. A null sensor throws NullPointerException.
        oos.writeInt(sensor.getSensorId());
        oos.writeLong(startTimestampUTC);
        oos.writeLong(endTimestampUTC);
    }

    public long getEndTimestampUTC() {
        return endTimestampUTC;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only rangeId, which is 0 until stored, so unsaved ranges compare equal
        // regardless of their times.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SensorSelectionRangeEntity other = (SensorSelectionRangeEntity) obj;
        return rangeId == other.rangeId;
    }

    public SensorEntity getSensor() {
        return sensor;
    }

    public long getStartTimestampUTC() {
        return startTimestampUTC;
    }

    /**
     * Only the end time can change after construction; the sensor and start time stay fixed.
     */
    public void setEndTimestampUTC(long terminationTime) {
        endTimestampUTC = terminationTime;
        updateCrc();
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // For example, rangeId 3 gives 31 * 1 + 3 = 34.
        result = PRIME * result + rangeId;
        return result;
    }
}
