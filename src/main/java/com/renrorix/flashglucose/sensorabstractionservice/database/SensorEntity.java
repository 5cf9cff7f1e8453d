package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import unnamed.StoredRecord;

/**
 * This class represents a sensor table entry in the database.
 *
 */
@DatabaseTable(tableName = "sensors")
public class SensorEntity extends StoredRecord {

    /**
     * The primary key for this record.
     */
    @DatabaseField(generatedId = true, columnName = "sensorId")
    private int sensorId;

    /**
     * a reference to the single user entity associated with this sensor.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "userId")
    private UserEntity user;

    /**
     * The sensor's serial number. Each serial number can be stored only once.
     */
    @DatabaseField(index = true, unique = true, canBeNull = false, columnName = "serialNumber")
    private String serialNumber;

    /**
     * The sensor's unique identifier.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = false, columnName = "uniqueIdentifier")
    private byte[] uniqueIdentifier;

    /**
     * The current personalization index of the sensor.
     */
    @DatabaseField(canBeNull = false, columnName = "personalizationIndex")
    private int personalizationIndex;

    /**
     * The initial patch information.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = false, columnName = "initialPatchInformation")
    private byte[] initialPatchInformation;

    /**
     * The timestamp of when streaming data was enabled for this sensor.
     */
    @DatabaseField(canBeNull = false, columnName = "enableStreamingTimestamp")
    private int enableStreamingTimestamp;

    /**
     * The streaming unlock count. This starts at zero when the entity is created.
     */
    @DatabaseField(canBeNull = false, columnName = "streamingUnlockCount")
    private int streamingUnlockCount;

    /**
     * The UTC timestamp of when the sensor was started.
     */
    @DatabaseField(index = true, canBeNull = false, columnName = "sensorStartTimestampUTC")
    private long sensorStartTimestampUTC;

    /**
     * The local timestamp of when the sensor was started.
     */
    @DatabaseField(canBeNull = false, columnName = "sensorStartTimestampLocal")
    private long sensorStartTimestampLocal;

    /**
     * The time zone for when the sensor was started so local timestamps can be determined.
     */
    @DatabaseField(canBeNull = false, columnName = "sensorStartTimeZone")
    private String sensorStartTimeZone;

    /**
     * The UTC timestamp of the last scan from the sensor.
     */
    @DatabaseField(canBeNull = false, columnName = "lastScanTimestampUTC")
    private long lastScanTimestampUTC;

    /**
     * The local timestamp of the last scan from the sensor.
     */
    @DatabaseField(canBeNull = false, columnName = "lastScanTimestampLocal")
    private long lastScanTimestampLocal;

    /**
     * The time zone for when the last scan from the sensor so local timestamps can be determined.
     */
    @DatabaseField(canBeNull = false, columnName = "lastScanTimeZone")
    private String lastScanTimeZone;

    /**
     * The sample number of the last scan from the sensor.
     */
    @DatabaseField(canBeNull = false, columnName = "lastScanSampleNumber")
    private int lastScanSampleNumber;

    /**
     * The measurement state of the sensor stored as a byte array.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = true, columnName = "measurementState")
    private byte[] measurementState;

    /**
     * If the sensor was ended early.
     */
    @DatabaseField(canBeNull = false, columnName = "endedEarly")
    private boolean endedEarly;

    /**
     * The marker for if an LSA was detected for the sensor.
     */
    @DatabaseField(canBeNull = false, columnName = "lsaDetected")
    private boolean lsaDetected;

    /**
     * The total amount of unrecorded historic time change for this sensor.
     */
    @DatabaseField(canBeNull = false, columnName = "unrecordedHistoricTimeChange")
    private long unrecordedHistoricTimeChange;

    /**
     * The total amount of unrecorded real time time change for this sensor.
     */
    @DatabaseField(canBeNull = false, columnName = "unrecordedRealTimeTimeChange")
    private long unrecordedRealTimeTimeChange;

    /**
     * The warm up period for the sensor in minutes.
     */
    @DatabaseField(canBeNull = false, columnName = "warmupPeriodInMinutes")
    private int warmupPeriodInMinutes;

    /**
     * The wear duration for the sensor in minutes.
     */
    @DatabaseField(canBeNull = false, columnName = "wearDurationInMinutes")
    private int wearDurationInMinutes;

    /**
     * The streaming authentication data, or null if none is stored.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = true, columnName = "streamingAuthenticationData")
    private byte[] streamingAuthenticationData;

    /**
     * The last known BLE address for this sensor.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = true, columnName = "bleAddress")
    private byte[] bleAddress;

    /**
     * The composite state stored as a byte array.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = true, columnName = "compositeState")
    private byte[] compositeState;
    /**
     * The attenuation state stored as a byte array.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = true, columnName = "attenuationState")
    private byte[] attenuationState;

    /**
     * Default constructor for ORMLite.
     */
    @Deprecated
    public SensorEntity() {

    }

    /**
     * Constructor for a sensor entity belonging to a user.
     *
     * @param user                    The user for whom this sensor is being added.
     * @param serialNumber            The sensor's serial number.
     * @param uniqueIdentifier        The sensor's unique identifier.
     * @param personalizationIndex    The sensor's current personalization index.
     * @param initialPatchInformation The initial patch information.
     * @param enableStreamingEpoch    The time of when streaming data was enabled for this sensor.
     * @param sensorStartEpochUTC     When this sensor was started in terms of UTC.
     * @param sensorStartEpochLocal   When this sensor was started in terms of local time.
     * @param sensorStartTimeZone     The time zone used for both the sensor start and the last scan.
     * @param lastScanEpochUTC        The timestamp of the last scan from the sensor.
     * @param lastScanEpochLocal      The timestamp of the last scan from the sensor in local time.
     * @param lastScanSampleNumber    The sample number of the last scan from the sensor.
     * @param measurementState        The state of the sensor as stored as a byte array.
     * @param warmupPeriodInMinutes   The warm up period for the sensor.
     * @param wearDurationInMinutes   The wear duration for a sensor.
     * @param initialAuthData         The initial streaming authentication data.
     * @param lastKnownBleAddress     The last known Bluetooth address for the sensor.
     */
    public SensorEntity(UserEntity user,
                        String serialNumber,
                        byte[] uniqueIdentifier,
                        int personalizationIndex,
                        byte[] initialPatchInformation,
                        int enableStreamingEpoch,
                        long sensorStartEpochUTC,
                        long sensorStartEpochLocal,
                        TimeZone sensorStartTimeZone,
                        long lastScanEpochUTC,
                        long lastScanEpochLocal,
                        int lastScanSampleNumber,
                        byte[] measurementState,
                        int warmupPeriodInMinutes,
                        int wearDurationInMinutes,
                        byte[] initialAuthData,
                        byte[] lastKnownBleAddress) {
        // Every field is assigned before updateCrc() at the end, so nothing is half set when
        // that call runs. A new field belongs above it.
        this.user = user;
        this.serialNumber = serialNumber;
        this.uniqueIdentifier = uniqueIdentifier;
        this.personalizationIndex = personalizationIndex;
        this.initialPatchInformation = initialPatchInformation;
        this.enableStreamingTimestamp = enableStreamingEpoch;
        // A new entity always starts with no unlocks, no early end, no LSA detected and no
        // unrecorded time change, whatever the caller has.
        streamingUnlockCount = 0;
        this.sensorStartTimestampUTC = sensorStartEpochUTC;
        this.sensorStartTimestampLocal = sensorStartEpochLocal;
        // Only the zone ID string is kept. A null zone throws NullPointerException here.
        this.sensorStartTimeZone = sensorStartTimeZone.getID();
        this.lastScanTimestampUTC = lastScanEpochUTC;
        this.lastScanTimestampLocal = lastScanEpochLocal;
        // No scan zone is passed in, so the last scan starts in the sensor start zone until
        // updateLastScan replaces it.
        this.lastScanTimeZone = sensorStartTimeZone.getID();
        this.lastScanSampleNumber = lastScanSampleNumber;
        this.measurementState = measurementState;
        endedEarly = false;
        lsaDetected = false;
        unrecordedHistoricTimeChange = 0;
        unrecordedRealTimeTimeChange = 0;
        this.warmupPeriodInMinutes = warmupPeriodInMinutes;
        this.wearDurationInMinutes = wearDurationInMinutes;
        streamingAuthenticationData = initialAuthData;
        bleAddress = lastKnownBleAddress;
        updateCrc();
    }

    /**
     * Gets the warm up period in minutes for this sensor given at the creation of the sensor.
     *
     * @return the warm up period in minutes.
     */
    public int getWarmupPeriodInMinutes() {
        return warmupPeriodInMinutes;
    }

    /**
     * Gets the wear duration for this sensor given at the creation of the sensor.
     *
     * @return the sensor wear duration.
     */
    public int getWearDurationInMinutes() {
        return wearDurationInMinutes;
    }

    /**
     * Every setter ends with updateCrc(); a new setter should do the same.
     */
    public void setCompositeState(byte[] state) {
        compositeState = state;
        updateCrc();
    }

    public void setAttenuationState(byte[] state) {
        attenuationState = state;
        updateCrc();
    }

    public byte[] getAttenuationState() {
        return attenuationState;
    }

    public void setBleAddress(byte[] bleAddress) {
        this.bleAddress = bleAddress;
        updateCrc();
    }

    public void setEnableStreamingTimestamp(int enableStreamingTimestamp) {
        this.enableStreamingTimestamp = enableStreamingTimestamp;
        updateCrc();
    }

    public void setEndedEarly(boolean endedEarly) {
        this.endedEarly = endedEarly;
        updateCrc();
    }

    public void setInitialPatchInformation(byte[] initialPatchInformation) {
        this.initialPatchInformation = initialPatchInformation;
        updateCrc();
    }

    public void setLsaDetected(boolean lsaDetected) {
        this.lsaDetected = lsaDetected;
        updateCrc();
    }

    public void setMeasurementState(byte[] measurementState) {
        this.measurementState = measurementState;
        updateCrc();
    }

    /**
     * Timestamps, zone and sample number are replaced together in one call, so all four always
     * describe the same scan. A null zone throws NullPointerException before any change is
     * reported.
     */
    public void updateLastScan(long lastScanTimestampUTC, long lastScanTimestampLocal,
                               TimeZone timeZone, int lastScanSampleNumber) {
        this.lastScanTimestampUTC = lastScanTimestampUTC;
        this.lastScanTimestampLocal = lastScanTimestampLocal;
        this.lastScanTimeZone = timeZone.getID();
        this.lastScanSampleNumber = lastScanSampleNumber;
        updateCrc();
    }

    public void setStreamingAuthenticationData(byte[] streamingAuthenticationData) {
        this.streamingAuthenticationData = streamingAuthenticationData;
        updateCrc();
    }

    /**
     * Sets the streaming unlock count.
     *
     * @param count the updated streaming unlock count.
     */
    public void setStreamingUnlockCount(int count) {
        streamingUnlockCount = count;
        updateCrc();
    }

    public void setUnrecordedHistoricTimeChange(long unrecordedHistoricTimeChange) {
        this.unrecordedHistoricTimeChange = unrecordedHistoricTimeChange;
        updateCrc();
    }

    public void setUnrecordedRealTimeTimeChange(long unrecordedRealTimeTimeChange) {
        this.unrecordedRealTimeTimeChange = unrecordedRealTimeTimeChange;
        updateCrc();
    }

    /**
     * The order of writes here is the byte layout of the record. Reordering, adding or dropping a
     * write changes the output for every sensor.
     */
    @Override
    public final void writeContent(DataOutputStream oos) throws IOException {
        // save foreign key instead of object
        oos.writeInt(user.getUserId());
        // save the rest of the data
        oos.writeUTF(serialNumber);
        // Byte arrays are written raw with no length prefix, so the stream alone does not show
        // where one ends and the next begins.
        oos.write(uniqueIdentifier);
        oos.writeInt(personalizationIndex);
        oos.write(initialPatchInformation);
        oos.writeInt(enableStreamingTimestamp);
        oos.writeInt(streamingUnlockCount);
        oos.writeLong(sensorStartTimestampUTC);
        oos.writeLong(sensorStartTimestampLocal);
        // writeUTF throws NullPointerException on null and UTFDataFormatException when the encoded
        // string is longer than 65535 bytes.
        oos.writeUTF(sensorStartTimeZone);
        oos.writeLong(lastScanTimestampUTC);
        oos.writeLong(lastScanTimestampLocal);
        oos.writeUTF(lastScanTimeZone);
        oos.writeInt(lastScanSampleNumber);
        oos.writeBoolean(endedEarly);
        // save composite state if available
        if (compositeState != null) {
            // A null optional array writes nothing at all, not even a marker, so the output length
            // depends on which states are set.
            oos.write(compositeState);
        }
        // Attenuation state is written between composite and measurement state, which is not the
        // order the fields are declared in.
        if (attenuationState != null) {
            oos.write(attenuationState);
        }
        // save measurement state if available
        if (measurementState != null) {
            oos.write(measurementState);
        }
        oos.writeBoolean(lsaDetected);
        oos.writeLong(unrecordedHistoricTimeChange);
        oos.writeLong(unrecordedRealTimeTimeChange);
        oos.writeInt(warmupPeriodInMinutes);
        oos.writeInt(wearDurationInMinutes);

        // save authentication data if available
        if (streamingAuthenticationData != null) {
            // Authentication data and BLE address come last and are also skipped entirely when
            // null.
            oos.write(streamingAuthenticationData);
        }
        // save BLE address if available
        if (bleAddress != null) {
            oos.write(bleAddress);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only the generated sensorId. It stays 0 until the record is stored, so any
        // two unsaved sensors compare equal.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SensorEntity other = (SensorEntity) obj;
        return sensorId == other.sensorId;
    }

    /**
     * The stored array itself is returned. Changing its contents alters this entity without
     * updateCrc() being called.
     */
    public byte[] getBleAddress() {
        return bleAddress;
    }

    public byte[] getCompositeState() {
        return compositeState;
    }

    public int getEnableStreamingTimestamp() {
        return enableStreamingTimestamp;
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // For example, sensorId 7 gives 31 * 1 + 7 = 38. The hash changes once the id is assigned,
        // so an unsaved entity put in a hash set may not be found there after it is stored.
        result = PRIME * result + sensorId;
        return result;
    }

    public boolean isEndedEarly() {
        return endedEarly;
    }

    public int getSensorId() {
        return sensorId;
    }

    public byte[] getInitialPatchInformation() {
        return initialPatchInformation;
    }

    public int getLastScanSampleNumber() {
        return lastScanSampleNumber;
    }

    public long getLastScanTimestampUTC() {
        return lastScanTimestampUTC;
    }

    public boolean isLsaDetected() {
        return lsaDetected;
    }

    public byte[] getMeasurementState() {
        return measurementState;
    }

    public int getPersonalizationIndex() {
        return personalizationIndex;
    }

    public TimeZone getSensorStartTimeZone() {
        // TimeZone.getTimeZone never returns null; it falls back to GMT for an ID it does not
        // recognise.
        return TimeZone.getTimeZone(sensorStartTimeZone);
    }

    public long getSensorStartTimestampLocal() {
        return this.sensorStartTimestampLocal;
    }

    public long getSensorStartTimestampUTC() {
        return sensorStartTimestampUTC;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public byte[] getStreamingAuthenticationData() {
        return streamingAuthenticationData;
    }

    public int getStreamingUnlockCount() {
        return streamingUnlockCount;
    }

    public byte[] getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public long getUnrecordedHistoricTimeChange() {
        return unrecordedHistoricTimeChange;
    }

    public long getUnrecordedRealTimeTimeChange() {
        return unrecordedRealTimeTimeChange;
    }

    public UserEntity getUser() {
        return user;
    }
}
