/*
 * Declares the service's storage operations: creating and finding users and sensors, listing a
 * sensor's selection ranges, querying real-time and historic readings, and recording current
 * readings, errors and raw scan or streaming payloads. The find, refresh and get methods declare
 * RecordCorruptException, while create, update, increment, delete, purge, clear, open, save and
 * count declare none, so callers handle corruption only around those reads. Writes pass each time
 * as a UTC and a local millisecond value with the TimeZone, while the reading queries take a
 * single timestamp with a DatabaseTimestampType choosing which one it is compared against.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.database.CurrentErrorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.CurrentReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.DatabaseTimestampType;
import com.renrorix.flashglucose.sensorabstractionservice.database.HistoricReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.RealTimeReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.RecordCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorSelectionRangeEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.UserEntity;

import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * The sensor abstraction service's store of users, sensors, selection ranges, readings, errors and
 * raw scans.
 */
public interface ReadingRepository {
    UserEntity createUser(String name);

    /**
     * Unlike createUser, this lookup can fail with RecordCorruptException, so a caller finding an
     * existing user must handle it.
     */
    UserEntity findUserByName(String name) throws RecordCorruptException;

    void refreshUser(UserEntity user) throws RecordCorruptException;

    /**
     * Both the sensor start and the last scan are given twice, as UTC and as local millis, with
     * one shared TimeZone for both.
     */
    SensorEntity createSensor(UserEntity user, String serialNumber, byte[] uniqueIdentifier, int personalizationIndex,
                              byte[] initialPatchInformation, int enableStreamingTimestamp, long sensorStartTimestampUTC,
                              long sensorStartTimestampLocal, TimeZone timeZone, long lastScanTimestampUTC,
                              long lastScanTimestampLocal, int lastScanSampleNumber, byte[] measurementState,
                              int warmupPeriodInMinutes, int wearDurationInMinutes, byte[] streamingAuthenticationData,
                              byte[] bleAddress);

    SensorEntity findSensorBySerialNumber(String serialNumber) throws RecordCorruptException;

    void updateSensor(SensorEntity sensor);

    void refreshSensor(SensorEntity sensor) throws RecordCorruptException;

    /**
     * Takes the user rather than a serial number and returns a single sensor, while getSensors
     * returns them all.
     */
    SensorEntity getActiveSensor(UserEntity user) throws RecordCorruptException;

    List<SensorEntity> getSensors(UserEntity user) throws RecordCorruptException;

    void incrementSensorCounter(SensorEntity sensor);

    void deleteSensorIfUnused(SensorEntity sensor);

    /**
     * Counting declares no RecordCorruptException, while getSelectionRanges, which returns the
     * entities, does.
     */
    int countSelectionRanges(SensorEntity sensor);

    List<SensorSelectionRangeEntity> getSelectionRanges(SensorEntity sensor) throws RecordCorruptException;

    void purgeOlderThan(long timestampToDeleteOlderThan);

    void clearAllData();

    /**
     * The window is bounded by two timestamps read on the scale timestampType selects, and the
     * predicate is typed on the whole entity.
     */
    List<RealTimeReadingEntity> getRealTimeReadingsBetween(UserEntity user, long startTimestamp, long endTimestamp,
                                                           DatabaseTimestampType timestampType,
                                                           Predicate<RealTimeReadingEntity> predicate) throws RecordCorruptException;

    /**
     * Before and After replace the second bound with a count, reaching out from one edge
     * timestamp.
     */
    List<RealTimeReadingEntity> getRealTimeReadingsBefore(UserEntity user, long edgeTimestamp, DatabaseTimestampType timestampType,
                                                          int count, Predicate<RealTimeReadingEntity> predicate) throws RecordCorruptException;

    List<RealTimeReadingEntity> getRealTimeReadingsAfter(UserEntity user, long edgeTimestamp, DatabaseTimestampType timestampType,
                                                         int count, Predicate<RealTimeReadingEntity> predicate) throws RecordCorruptException;

    /**
     * Selects by reading id instead of by time, so it takes neither a timestamp type nor a count.
     */
    List<RealTimeReadingEntity> getRealTimeReadingsSinceId(UserEntity user, int edgeReadingId,
                                                           Predicate<RealTimeReadingEntity> predicate) throws RecordCorruptException;

    /**
     * Keyed by sensor, not by user like the other real-time queries.
     */
    RealTimeReadingEntity getLatestRealTimeReading(SensorEntity sensor) throws RecordCorruptException;

    /**
     * The four historic queries take the same parameters as the four real-time ones and differ
     * only in the entity type.
     */
    List<HistoricReadingEntity> getHistoricReadingsBetween(UserEntity user, long startTimestamp, long endTimestamp,
                                                           DatabaseTimestampType timestampType,
                                                           Predicate<HistoricReadingEntity> predicate) throws RecordCorruptException;

    List<HistoricReadingEntity> getHistoricReadingsBefore(UserEntity user, long edgeTimestamp, DatabaseTimestampType timestampType,
                                                          int count, Predicate<HistoricReadingEntity> predicate) throws RecordCorruptException;

    List<HistoricReadingEntity> getHistoricReadingsAfter(UserEntity user, long edgeTimestamp, DatabaseTimestampType timestampType,
                                                         int count, Predicate<HistoricReadingEntity> predicate) throws RecordCorruptException;

    List<HistoricReadingEntity> getHistoricReadingsSinceId(UserEntity user, int edgeReadingId,
                                                           Predicate<HistoricReadingEntity> predicate) throws RecordCorruptException;

    void openSelectionRange(SensorEntity sensor);

    void saveSensorBatch(SensorBatch sensorBatch);

    /**
     * Returns the created entity, as createCurrentError does, while the raw scan and streaming
     * writes return nothing.
     */
    CurrentReadingEntity createCurrentReading(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone,
                                              double glucoseValue, double rateOfChange);

    /**
     * Takes a dataQuality code in place of the glucose value and rate of change.
     */
    CurrentErrorEntity createCurrentError(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone,
                                          int dataQuality);

    /**
     * A raw scan stores patchInfo as well as the payload; createRawStreaming stores the payload
     * alone.
     */
    void createRawScan(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone, byte[] patchInfo,
                       byte[] payload);

    void createRawStreaming(SensorEntity sensor, long timestampUTC, long timestampLocal, TimeZone timeZone, byte[] payload);
}
