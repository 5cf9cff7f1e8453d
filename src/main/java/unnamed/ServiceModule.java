/*
 * Activates sensors over NFC and reads sensors and readings back from a database, all for one user
 * record. The constructor passes most dependencies to the base class and keeps the second reader
 * as fallbackReader. It then loads or creates the user named "user", and every later query finds
 * that user again through userRecord.userName. startSensor reads the tag, checks support and picks
 * a reader, then calls activate. If activate returns, it finishes the optional streaming step; if
 * it throws ActivationException, it writes the activation to the tag and stores a new sensor
 * entity and a raw scan. Each reading query converts its DateTime bounds to millis and maps the
 * rows through the base-class builders. Each RecordCorruptException is rethrown as an unchecked
 * DatabaseCorruptException.
 */
package unnamed;

import android.nfc.Tag;
import android.os.Looper;

import com.renrorix.flashglucose.sensorabstractionservice.AlarmConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.ApplicationRegion;
import com.renrorix.flashglucose.sensorabstractionservice.AttenuationConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.DatabaseCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.DefaultSensorAbstractionService;
import com.renrorix.flashglucose.sensorabstractionservice.GlucoseValueRange;
import com.renrorix.flashglucose.sensorabstractionservice.NonActionableConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.ResultFilter;
import com.renrorix.flashglucose.sensorabstractionservice.SensorAlreadyStartedException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorExpiredException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorNotCompatibleException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorRemovedException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorResponseCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorRfTransmissionErrorException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTerminatedException;
import com.renrorix.flashglucose.sensorabstractionservice.TimestampType;
import com.renrorix.flashglucose.sensorabstractionservice.database.DatabaseTimestampType;
import com.renrorix.flashglucose.sensorabstractionservice.database.RecordCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.UserEntity;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingSupportedSensorConfig;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.PatchTimeValues;
import com.torvodor.app.types.SensorState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public final class ServiceModule {

    public String label;

    /**
     * Serves sensors and readings for a single user record, so its methods rely on loadUser having
     * run, which the constructor does before returning.
     */
    public static class SensorService extends DefaultSensorAbstractionService<DateTime> implements SensorDataSource {

        /**
         * Set by loadUser, both in the constructor and after reset; the query methods read
         * userName from it to look the user entity up again on each call.
         */
        public UserRecord userRecord;
        /**
         * Passed with the currently loaded sensor to SensorState.determineState in getState; it is
         * assigned after loadUser, which does not read it.
         */
        public AlarmSettings settings;
        /** The sensor the last scan started. */
        public Sensor<DateTime> activeSensor;

        /**
         * One base-class argument is fixed at 0, and analytics is wrapped in an AnalyticsReporter;
         * bleReader goes only into fallbackReader, where startSensor may pick it.
         */
        public SensorService(ApplicationRegion region, ReadingCallback<DateTime> callback, ReadingRepository database, SensorAlgorithm scanner, MathChecks sensorSession, NfcRepository nfcReader, NfcRepository bleReader, AlarmSettings alarmSettings, AlarmConfiguration alarmConfiguration, NonActionableConfiguration nonActionableConfiguration, GlucoseValueRange glucoseRange, AttenuationConfiguration attenuationConfiguration, long sensorPeriod, int productFamily, int productRevision, int supportedFeatures, boolean sensorRequired, Analytics analytics) {
            super(region, callback, database, scanner, sensorSession, nfcReader, alarmSettings, alarmConfiguration, nonActionableConfiguration, glucoseRange, attenuationConfiguration, sensorPeriod, productFamily, productRevision, supportedFeatures, 0, sensorRequired, new AnalyticsReporter(analytics));
            this.fallbackReader = bleReader;
            this.loadUser();
            this.settings = alarmSettings;
        }

        /**
         * Finds the user named "user" and creates it on first run, then builds the record with
         * createRegionFor; on a corrupt record the field keeps its old value and the exception is
         * rethrown unchecked.
         */
        public final void loadUser() {
            UserRecord userRecord;
            try {
                UserEntity userEntity = this.database.findUserByName("user");
                if (userEntity == null) {
                    userEntity = this.database.createUser("user");
                }
                userRecord = DefaultSensorAbstractionService.createRegionFor(userEntity);
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
            this.userRecord = userRecord;
        }

        @Override
        public List<Sensor<DateTime>> getSensors() {
            UserRecord userRecord = this.userRecord;
            try {
                List<SensorEntity> sensorEntities = this.database.getSensors(this.database.findUserByName(userRecord.userName));
                ArrayList<Sensor<DateTime>> sensors = new ArrayList<>();
                for (SensorEntity sensorEntity : sensorEntities) {
                    sensors.add(toSessionEntry(sensorEntity, userRecord));
                }
                return sensors;
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public Sensor<DateTime> startSensor(Tag tag, ReplacementPolicy override, StreamingEligibility expiration, PrepareCallback prepare, String label) throws SensorAlreadyStartedException, SensorExpiredException, SensorNotCompatibleException, SensorRemovedException, SensorResponseCorruptException, SensorRfTransmissionErrorException, SensorTerminatedException {
            // The field is read once, so the whole activation, including the catch branch, uses
            // the same user record.
            UserRecord userRecord = this.userRecord;
            // sendCommand fills these two buffers; any buffer still all zero afterwards counts as
            // no data and is stored as null.
            byte[] response = new byte[12];
            byte[] challenge = new byte[6];
            // The tag reads below must not run on the main thread; a call from there throws before
            // the tag is touched.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                throw new RuntimeException("activateSensor cannot be called from UI thread");
            }

            // A null patch info means the read failed, and it is reported as a transmission error
            // rather than as an incompatible sensor.
            byte[] sensorInfo = this.nfcReader.readPatchInfo(tag);
            if (sensorInfo == null) {
                throw new SensorRfTransmissionErrorException();
            }

            // Support is judged from the patch info, the config values kept by the base class and
            // the region.
            DataProcessingSupportedSensorConfig displayedSensorConfig = new DataProcessingSupportedSensorConfig(this.configVersion, this.configRevision, this.configFlags);
            if (!this.scanner.isPatchSupported(sensorInfo, displayedSensorConfig, this.region)) {
                throw new SensorNotCompatibleException();
            }

            byte[] patchId = this.nfcReader.readUid(tag);

            // The serial comes from the product family in the patch info plus the UID; a null
            // serial is also treated as a transmission error.
            String serial = DefaultSensorAbstractionService.encodeSerial(this.scanner.getProductFamily(sensorInfo), patchId);
            if (serial == null) {
                throw new SensorRfTransmissionErrorException();
            }

            // When getSensorFamily returns 2, the reader passed in as bleReader is used. activeReader is assigned
            // before the null check, so a missing reader still overwrites it.
            NfcRepository repository = getSensorFamily(sensorInfo) == 2 ? this.fallbackReader : this.nfcReader;
            this.activeReader = repository;
            if (repository == null) {
                throw new SensorNotCompatibleException();
            }

            byte[] streamingEnable = readMemory(tag, patchId, sensorInfo, repository);
            if (streamingEnable == null) {
                throw new SensorRfTransmissionErrorException();
            }

            // The warmup and wear minutes from this step feed both the activate call and the new
            // entity built in the catch branch.
            PatchTimeValues activationParameters = this.scanner.getPatchTimeValues(sensorInfo);
            if (activationParameters == null) {
                throw new SensorRfTransmissionErrorException();
            }

            try {
                // A normal return leads only to the optional streaming payload; an
                // ActivationException carries the data for a full activation and sends control to
                // the catch block.
                DefaultSensorAbstractionService.ActivationInfo<DateTime> activationEntry = activate(userRecord, serial, activationParameters.warmupMinutes, activationParameters.wearMinutes, patchId, sensorInfo, streamingEnable, override, expiration, label);
                byte[] regionChangeActivation = activationEntry.enableStreamingPayload;
                // With no streaming payload, the sensor produced by activate is returned
                // unchanged.
                if (regionChangeActivation == null) {
                    return activationEntry.sensor;
                }
                if (!repository.sendCommand(tag, regionChangeActivation, response, challenge)) {
                    throw new SensorRfTransmissionErrorException();
                }
                // An all-zero 12-byte response is stored as null rather than as zeros.
                if (Arrays.equals(response, new byte[12])) {
                    response = null;
                }
                if (Arrays.equals(challenge, new byte[6])) {
                    challenge = null;
                }
                try {
                    // The entity is fetched again by serial to record the streaming results; if
                    // none is found, the sensor from activate is returned without them.
                    SensorEntity entity = this.database.findSensorBySerialNumber(activationEntry.sensor.serialNumber);
                    if (entity == null) {
                        return activationEntry.sensor;
                    }
                    entity.setInitialPatchInformation(activationEntry.patchInfo);
                    entity.setEnableStreamingTimestamp(activationEntry.enableStreamingTimestamp);
                    // The 12-byte buffer is saved as authentication data and the 6-byte buffer as
                    // the BLE address.
                    entity.setStreamingAuthenticationData(response);
                    entity.setBleAddress(challenge);
                    this.database.updateSensor(entity);
                    return toSessionEntry(entity, userRecord);
                } catch (RecordCorruptException e) {
                    throw new DatabaseCorruptException(e);
                }
            } catch (DefaultSensorAbstractionService.ActivationException activationException) {
                // Zone and date are read once, so the local timestamp here and the UTC one built
                // later describe the same instant.
                TimeZone deviceTimeZone = clock.currentTimeZone();
                Date activationTime = clock.currentDate();
                DateTime activationTimestamp = timeAdapter.fromDate(activationTime, deviceTimeZone);
                byte activationCommand = this.scanner.getActivationCommand(sensorInfo);
                byte[] activationPayload = this.scanner.getActivationPayload(patchId, sensorInfo, activationException.getPersonalizationIndex());
                byte[] deactivationPayload = null;
                // Only when the algorithm asks for reader info is a 16-byte payload built: text in
                // bytes 0 to 12, then a 3-byte big-endian minute count in bytes 13 to 15.
                if (this.scanner.getNeedsReaderInfoForActivation()) {
                    int activationTimestampSeconds = timeAdapter.toElapsedSeconds(activationTimestamp, 2013);
                    // One day of seconds is added before converting to minutes. For example, a
                    // toElapsedSeconds result of 86,400 gives (86,400 + 86,400) / 60 = 2,880, which is stored as
                    // 0x00, 0x0B, 0x40. Counts above 0xFFFFFF lose their high bits.
                    long minutesSinceEpoch2013 = TimeUnit.SECONDS.toMinutes(((long) activationTimestampSeconds) + TimeUnit.DAYS.toSeconds(1));
                    byte[] sasNumber = "SAS 2.1.32".getBytes();
                    deactivationPayload = new byte[16];
                    // The cap of 13 bytes keeps the text out of the minute bytes; the 10-byte text
                    // leaves bytes 10 to 12 at zero.
                    for (int i = 0; i < sasNumber.length && i < 13; i++) {
                        deactivationPayload[i] = sasNumber[i];
                    }
                    // Bits 16 to 23 go first, then 8 to 15, then 0 to 7.
                    deactivationPayload[13] = (byte) ((minutesSinceEpoch2013 >> 16) & 255);
                    deactivationPayload[14] = (byte) ((minutesSinceEpoch2013 >> 8) & 255);
                    deactivationPayload[15] = (byte) ((minutesSinceEpoch2013 >> 0) & 255);
                }
                // Without a streaming payload no command is sent, so both buffers stay zero and
                // are stored as null below.
                if (activationException.getEnableStreamingPayload() != null) {
                    if (!repository.sendCommand(tag, activationException.getEnableStreamingPayload(), response, challenge)) {
                        throw new SensorRfTransmissionErrorException();
                    }
                }
                if (Arrays.equals(response, new byte[12])) {
                    response = null;
                }
                byte[] storedChallenge = Arrays.equals(challenge, new byte[6]) ? null : challenge;
                // The callback receives the serial before the tag write, so it has already run
                // when that write fails.
                prepare.onPrepare(serial);

                // Write data to sensor
                if (!repository.activate(tag, activationCommand, activationPayload, deactivationPayload)) {
                    // A failed write is a transmission error, and nothing is stored in the
                    // database.
                    throw new SensorRfTransmissionErrorException();
                } else {
                    try {
                        // A missing entity skips the delete; a corrupt lookup is rethrown
                        // unchecked.
                        SensorEntity entity = this.database.findSensorBySerialNumber(serial);
                        if (entity != null) {
                            // Remove any stored record of this sensor before it is stored anew.
                            this.database.deleteSensorIfUnused(entity);
                        }
                    } catch (RecordCorruptException e3) {
                        throw new DatabaseCorruptException(e3);
                    }

                    // The same instant as activationTimestamp, but in the GMT zone; it fills the
                    // UTC fields and gives the elapsed seconds passed to activationComplete.
                    DateTime activationTimeUtc = timeAdapter.fromDate(activationTime, DefaultSensorAbstractionService.gmtZone);
                    byte[] pauseStreamResponse = activationException.getNewMeasurementState();
                    // activationComplete may return a replacement measurement state; a null result
                    // keeps the state carried by the exception.
                    byte[] transmittedPauseStreamResponse = this.scanner.activationComplete(timeAdapter.toElapsedSeconds(activationTimeUtc, 2010), patchId, activationException.getNewMeasurementState());
                    if (transmittedPauseStreamResponse != null) {
                        pauseStreamResponse = transmittedPauseStreamResponse;
                    }

                    // The payload's timestamp is used only when the extra command was sent, and 0 otherwise.
                    SensorEntity sensorEntity = insertSensorEntity(userRecord, serial, patchId, activationException.getPersonalizationIndex(), sensorInfo, activationException.getEnableStreamingPayload() != null ? activationException.getEnableStreamingTimestamp() : 0, activationTimeUtc, activationTimestamp, deviceTimeZone, activationTimeUtc, activationTimeUtc, activationTimestamp, 0, pauseStreamResponse, activationParameters.warmupMinutes, activationParameters.wearMinutes, response, storedChallenge);
                    // The raw scan stores the patch info and memory read under both UTC and local
                    // millis for the newly inserted entity.
                    this.database.createRawScan(sensorEntity, timeAdapter.toMillis(activationTimeUtc), timeAdapter.toMillis(activationTimestamp), deviceTimeZone, sensorInfo, streamingEnable);
                    return toSessionEntry(sensorEntity, userRecord);
                }
            }
        }

        @Override
        public int compareSensor(Sensor<DateTime> sensor) {
            // 0 for the sensor started last on this device (getSensors lists the oldest start first).
            List<Sensor<DateTime>> sensors = getSensors();
            // With no stored sensors the result is 1. Otherwise it is String.compareTo against the
            // last listed serial, so "A2" against "A1" gives 1, and only an equal serial gives 0.
            return sensors.isEmpty() ? 1 : sensor.serialNumber.compareTo(sensors.get(sensors.size() - 1).serialNumber);
        }

        @Override
        public void setActiveSensor(Sensor<DateTime> sensor) {
            // The field is set before endSensorSession runs, so getActiveSensor already returns
            // this sensor during that call.
            this.activeSensor = sensor;
            // Its selection range opens, so it is the current sensor from now on.
            endSensorSession(sensor);
        }

        @Override
        public Sensor<DateTime> getActiveSensor() {
            // Null until setActiveSensor is called; reset does not clear it.
            return activeSensor;
        }

        @Override
        public void reset() {
            // Every record is cleared first, so loadUser then creates a fresh "user" record and
            // replaces userRecord.
            this.database.clearAllData();
            this.loadUser();
        }

        @Override
        public Sensor<DateTime> getCurrentSensor() {
            // Loaded from the database on each call, unlike activeSensor, which only holds what
            // setActiveSensor stored.
            return loadSensorSession(userRecord);
        }

        @Override
        public SensorState getState() {
            // Load the current sensor.
            Sensor<DateTime> sensor = loadSensorSession(userRecord);
            // Determine state and return.
            return SensorState.determineState(sensor, settings);
        }

        @Override
        public List<HistoricReading<DateTime>> getHistoricReadingsBefore(DateTime end, TimestampType timestampType, int maxCount, ResultFilter filter) {
            // For UTC queries the bound must be in UTC, or requireUtc rejects it with a message
            // naming the argument; other timestamp types skip the check.
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                timeAdapter.requireUtc(end, String.format("%s is not in UTC", "end"));
            }
            try {
                // The filter gives two predicates: one applied by the database query and one used
                // while building the readings.
                return buildHistoricReadings(this.database.getHistoricReadingsBefore(this.database.findUserByName(userRecord.userName), timeAdapter.toMillis(end), timestampType.getDatabaseTimestampType(), maxCount, filter.historicDatabasePredicate(this.database)), filter.historicSelectionLabelingDatabasePredicate(this.database));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<ActivationResult<DateTime>> getEventsAfter(DateTime start, TimestampType timestampType, int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                timeAdapter.requireUtc(start, String.format("%s is not in UTC", "start"));
            }
            try {
                // Real-time rows are built into ActivationResult items; the filter's real-time
                // predicates take the place of the historic ones.
                return buildRealTimeReadings(this.database.getRealTimeReadingsAfter(this.database.findUserByName(userRecord.userName), timeAdapter.toMillis(start), timestampType.getDatabaseTimestampType(), maxCount, filter.realTimeDatabasePredicate(this.database)), filter.realTimeSelectionLabelingDatabasePredicate(this.database));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<HistoricReading<DateTime>> getHistoricReadingsAfter(DateTime start, TimestampType timestampType, int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                timeAdapter.requireUtc(start, String.format("%s is not in UTC", "start"));
            }
            try {
                return buildHistoricReadings(this.database.getHistoricReadingsAfter(this.database.findUserByName(userRecord.userName), timeAdapter.toMillis(start), timestampType.getDatabaseTimestampType(), maxCount, filter.historicDatabasePredicate(this.database)), filter.historicSelectionLabelingDatabasePredicate(this.database));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<ActivationResult<DateTime>> getEventsBefore(DateTime end, TimestampType timestampType, int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                timeAdapter.requireUtc(end, String.format("%s is not in UTC", "end"));
            }
            try {
                return buildRealTimeReadings(this.database.getRealTimeReadingsBefore(this.database.findUserByName(userRecord.userName), timeAdapter.toMillis(end), timestampType.getDatabaseTimestampType(), maxCount, filter.realTimeDatabasePredicate(this.database)), filter.realTimeSelectionLabelingDatabasePredicate(this.database));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<ActivationResult<DateTime>> getLastEvents(int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            try {
                // Long.MAX_VALUE with UTC timestamps means the time bound excludes no row, so only
                // maxCount and the filter limit the result.
                return buildRealTimeReadings(this.database.getRealTimeReadingsBefore(this.database.findUserByName(userRecord.userName), Long.MAX_VALUE, DatabaseTimestampType.UTC, maxCount, filter.realTimeDatabasePredicate(this.database)), filter.realTimeSelectionLabelingDatabasePredicate(this.database));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<ActivationResult<DateTime>> getEventsBetween(DateTime start, DateTime end, TimestampType timestampType, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                timeAdapter.requireUtc(start, String.format("%s is not in UTC", "start"));
                timeAdapter.requireUtc(end, String.format("%s is not in UTC", "end"));
            }
            // start and end are passed to requireSameZone for every timestamp type, not only for UTC.
            timeAdapter.requireSameZone(start, end, String.format("%s and %s are in different time zones", "start", "end"));
            try {
                return buildRealTimeReadings(this.database.getRealTimeReadingsBetween(this.database.findUserByName(userRecord.userName), timeAdapter.toMillis(start), timeAdapter.toMillis(end), timestampType.getDatabaseTimestampType(), filter.realTimeDatabasePredicate(this.database)), filter.realTimeSelectionLabelingDatabasePredicate(this.database));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<HistoricReading<DateTime>> getHistoricReadingsBetween(DateTime start, DateTime end, TimestampType timestampType, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                timeAdapter.requireUtc(start, String.format("%s is not in UTC", "start"));
                timeAdapter.requireUtc(end, String.format("%s is not in UTC", "end"));
            }
            // The same-zone check runs for every timestamp type, as in getEventsBetween.
            timeAdapter.requireSameZone(start, end, String.format("%s and %s are in different time zones", "start", "end"));
            try {
                return buildHistoricReadings(this.database.getHistoricReadingsBetween(this.database.findUserByName(userRecord.userName), timeAdapter.toMillis(start), timeAdapter.toMillis(end), timestampType.getDatabaseTimestampType(), filter.historicDatabasePredicate(this.database)), filter.historicSelectionLabelingDatabasePredicate(this.database));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<HistoricReading<DateTime>> getLastHistoricReadings(int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            try {
                // As in getLastEvents, the Long.MAX_VALUE bound leaves maxCount and the filter as
                // the only limits.
                return buildHistoricReadings(this.database.getHistoricReadingsBefore(this.database.findUserByName(userRecord.userName), Long.MAX_VALUE, DatabaseTimestampType.UTC, maxCount, filter.historicDatabasePredicate(this.database)), filter.historicSelectionLabelingDatabasePredicate(this.database));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }
    }
}
