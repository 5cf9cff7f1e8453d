/*
 * Runs the life of a glucose sensor: activating it from a first NFC scan, handling later NFC scans
 * and streamed measurement packets, and managing a native Gen2 authentication session. Each
 * reading path converts the clock's current Date into the caller's time type T through
 * timeAdapter, in both GMT and the local zone. It then looks up the SensorEntity by serial number,
 * passes the raw bytes and the stored algorithm state to the SensorAlgorithm, and writes the
 * returned state and readings back through the ReadingRepository. Sensor-ended, warmup, expiry,
 * early-attenuation and data-quality outcomes become typed exceptions, and DataProcessingException
 * result codes are mapped by ordinal in a switch in each path. Mutable state shared across calls
 * is limited to sessionHandle, which holds the native Gen2 handle, and activeReader, the reader
 * that the last scan picked and that cancel() forwards to. The constructor checks the time
 * adapter's conversions before the service can be used.
 */
package com.renrorix.flashglucose.sensorabstractionservice;

import android.nfc.Tag;
import android.os.Looper;

import com.renrorix.flashglucose.sensorabstractionservice.database.CurrentReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.HistoricErrorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.HistoricReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.RealTimeErrorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.RealTimeReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.RecordCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.UserEntity;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.AlgorithmResults;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingException;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingOutputs;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingScanOutputs;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingSupportedSensorConfig;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.GlucoseValue;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.MemoryRegion;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.PatchEvent;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.PatchTimeValues;
import com.renrorix.flashglucose.sensorabstractionservice.mathruntimechecks.DefaultMathRuntimeChecks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.joda.time.DateTime;

import unnamed.ActivationResult;
import unnamed.AlarmSettings;
import unnamed.HistoricReading;
import unnamed.EventLogger;
import unnamed.Gen2Session;
import unnamed.MathChecks;
import unnamed.NfcRepository;
import unnamed.ReadingCallback;
import unnamed.ReadingRepository;
import unnamed.ReplacementPolicy;
import unnamed.Sensor;
import unnamed.SensorAlgorithm;
import unnamed.SensorBatch;
import unnamed.SensorReading;
import unnamed.StreamingEligibility;
import unnamed.TimeShift;
import unnamed.UserRecord;

/**
 * T is the caller's own time type; every conversion between T, Date, epoch milliseconds and
 * elapsed seconds goes through timeAdapter, whose consistency the constructor checks.
 */
public class DefaultSensorAbstractionService<T> {
    /**
     * Used for every UTC conversion, so that the values stored as "UTC" millis and the 2010-based
     * elapsed seconds do not depend on the device zone.
     */
    public static final TimeZone gmtZone = TimeZone.getTimeZone("GMT");
    public final ReadingRepository database;
    public final NfcRepository nfcReader;
    public final AlarmSettings clock;
    public final ApplicationRegion region;
    public final SensorAlgorithm scanner;
    public final AlarmConfiguration alarmConfig;
    public final NonActionableConfiguration nonActionableConfig;
    public final GlucoseValueRange glucoseRange;
    public final AttenuationConfiguration attenuationConfig;
    public final EventLogger eventLogger;
    /**
     * Subtracted from the current UTC millis in updateTimeOffset to give the value passed to
     * purgeOlderThan.
     */
    public final long startTimeMillis;
    public final MathChecks mathChecks;
    public final ReadingCallback<T> timeAdapter;
    /**
     * These three config values form the DataProcessingSupportedSensorConfig that scanSensor
     * passes to isPatchSupported.
     */
    public final int configVersion;
    public final int configRevision;
    public final int configFlags;

    // for Gen2
    public final Gen2Session gen2Session;
    /**
     * Starts null; scanSensor uses it instead of nfcReader for sensors of family 2, and while it
     * stays null those sensors are rejected as not compatible.
     */
    public NfcRepository fallbackReader = null;
    /**
     * Set by scanSensor before it checks for null, so that cancel() stops whichever reader the
     * latest scan chose.
     */
    public NfcRepository activeReader = null; // the reader used for the current operation
    /**
     * Zero means no native Gen2 session. prepareAuthResponse stores the new handle (zero or
     * negative on failure), and stopGen2Session resets it to zero after deleting the session.
     */
    public int sessionHandle = 0;

    /*
     * Instantiates the SensorAbstractionService, initializes the native Gen2 support and checks
     * that the time adapter conversions are consistent.
     */
    public DefaultSensorAbstractionService(ApplicationRegion region,
                                           ReadingCallback<T> timeAdapter,
                                           ReadingRepository database,
                                           SensorAlgorithm algorithm,
                                           MathChecks mathRuntimeChecks,
                                           NfcRepository nfcReader,
                                           AlarmSettings clock,
                                           AlarmConfiguration alarmConfig,
                                           NonActionableConfiguration nonActionableConfig,
                                           GlucoseValueRange glucoseRange,
                                           AttenuationConfiguration attenuationConfig,
                                           long startTimeMillis,
                                           int maxCalVersion,
                                           int configVersion,
                                           int configRevision,
                                           int configFlags,
                                           boolean verbose,
                                           EventLogger eventLogger) {
        this.region = region;
        this.timeAdapter = timeAdapter;
        this.database = database;
        this.scanner = algorithm;
        this.mathChecks = mathRuntimeChecks;
        this.nfcReader = nfcReader;
        this.clock = clock;
        this.alarmConfig = alarmConfig;
        this.nonActionableConfig = nonActionableConfig;
        this.glucoseRange = glucoseRange;
        this.attenuationConfig = attenuationConfig;
        this.startTimeMillis = startTimeMillis;
        // The algorithm's version cap is set before the first call into the algorithm, including
        // the Gen2 session set up below.
        algorithm.setMaxAlgorithmVersion(maxCalVersion);
        this.configVersion = configVersion;
        this.configRevision = configRevision;
        this.configFlags = configFlags;
        this.eventLogger = eventLogger;
        if (verbose) {
            // Verbose mode turns on the algorithm's debug logging. The loops below compute powers
            // and discard the results, so they have no effect on state.
            algorithm.enableDebugLogging();
            for (int i = 0; i < 16; i++) {
                Math.pow(2.0, i);
            }
            for (int i = 0; i < 16; i++) {
                Math.pow(2.0, i);
            }
        }

        // initialize Gen2 sensor support
        gen2Session = new Gen2Session(algorithm);
        // The native Gen2 layer gets an initial call with zero arguments and null buffers as soon
        // as the session wrapper exists, before any scan can reach it.
        gen2Session.nativeGen2.gen2Process1(0, 0, null, null);

        // First check: a fixed wall-clock time in a fixed -08:00 zone is taken from Date to T,
        // back to Date and to T again, and both round trips must match exactly.
        final TimeZone pst = TimeZone.getTimeZone("GMT-0800");
        final Calendar calendar = Calendar.getInstance(pst);
        calendar.set(2014, 7, 18, 1, 2, 3);
        // Calendar.getInstance carries the current milliseconds, so they are zeroed to make the
        // test instant repeatable.
        calendar.set(Calendar.MILLISECOND, 0);
        final Date date = calendar.getTime();
        final T clockTime = this.timeAdapter.fromDate(date, pst);

        // verify that the time adapter conversions are consistent
        final Date dateBack = this.timeAdapter.toDate(clockTime, pst);
        final T clockTimeBack = this.timeAdapter.fromDate(dateBack, pst);
        if (!date.equals(dateBack) || !clockTime.equals(clockTimeBack)) {
            throw new IllegalArgumentException(String.format("%s conversions to/from Date implemented incorrectly",
                    "timeOfDayAdapter"));
        }

        // Second check: a GMT instant converted to millis and back through fromMillis must give
        // the same millis.
        final Calendar utcCalendar = Calendar.getInstance(gmtZone);
        utcCalendar.set(2014, 7, 18, 1, 2, 3);
        utcCalendar.set(Calendar.MILLISECOND, 0);
        final Date utcDate = utcCalendar.getTime();
        final T utcClockTime = this.timeAdapter.fromDate(utcDate, gmtZone);
        final long utcTimeMs = this.timeAdapter.toMillis(utcClockTime);
        final long utcTimeMsBack = this.timeAdapter.toMillis(this.timeAdapter.fromMillis(utcTimeMs));
        if (utcTimeMs != utcTimeMsBack) {
            throw new IllegalArgumentException(String.format("%s conversions to/from milliseconds implemented incorrectly",
                    "timeOfDayAdapter"));
        }

        // With identical UTC and local millis in GMT, fromMillisInZone must come back to the same
        // millis. This is the case in which the zone adds no offset.
        final long utcZonedTimeMsBack = this.timeAdapter.toMillis(this.timeAdapter.fromMillisInZone(utcTimeMs, utcTimeMs, gmtZone));
        if (utcTimeMs != utcZonedTimeMsBack) {
            throw new IllegalArgumentException(String.format("%s conversions to/from milliseconds implemented incorrectly",
                    "timeOfDayAdapter"));
        }

        // Third check: midnight in -08:00 and midnight in -05:00 are different instants with the
        // same wall-clock reading, and toMillis must return equal values. This shows that toMillis
        // on a zoned T measures wall-clock time.
        final TimeZone pst0000 = TimeZone.getTimeZone("GMT-0800");
        final Calendar calendarPst0000 = Calendar.getInstance(pst0000);
        // clear() zeroes every field, milliseconds included, so only the fields set on the next
        // line count.
        calendarPst0000.clear();
        calendarPst0000.set(2014, 7, 18, 0, 0, 0);
        final Date datePst0000 = calendarPst0000.getTime();
        final T clockTimePst0000 = this.timeAdapter.fromDate(datePst0000, pst0000);
        final long midnightMillisPst0000 = this.timeAdapter.toMillis(clockTimePst0000);

        final TimeZone est0000 = TimeZone.getTimeZone("GMT-0500");
        final Calendar calendarEst0000 = Calendar.getInstance(est0000);
        calendarEst0000.clear();
        calendarEst0000.set(2014, 7, 18, 0, 0, 0);
        final Date dateEst0000 = calendarEst0000.getTime();
        final T clockTimeEst0000 = this.timeAdapter.fromDate(dateEst0000, est0000);
        final long midnightMillisEst0000 = this.timeAdapter.toMillis(clockTimeEst0000);

        if (midnightMillisPst0000 != midnightMillisEst0000) {
            throw new IllegalArgumentException(String.format("%s conversion to milliseconds returning"
                            + " different values for same clock time in different time zones",
                    "timeOfDayAdapter"));
        }

        // Fourth check: 00:00 at -08:00 and 03:00 at -05:00 are both 08:00 UTC, one instant. Their
        // wall-clock readings differ by three hours, so toMillis must not return equal values.
        final TimeZone pst0800 = TimeZone.getTimeZone("GMT-0800");
        final Calendar calendarPst0800 = Calendar.getInstance(pst0800);
        calendarPst0800.clear();
        calendarPst0800.set(2014, 7, 18, 0, 0, 0);
        final Date datePst0800 = calendarPst0800.getTime();
        final T clockTimePst0800 = this.timeAdapter.fromDate(datePst0800, pst0800);
        final long midnightMillisPst0800 = this.timeAdapter.toMillis(clockTimePst0800);

        final TimeZone est0300 = TimeZone.getTimeZone("GMT-0500");
        final Calendar calendarEst0300 = Calendar.getInstance(est0300);
        calendarEst0300.clear();
        calendarEst0300.set(2014, 7, 18, 3, 0, 0);
        final Date dateEst0300 = calendarEst0300.getTime();
        final T clockTimeEst0300 = this.timeAdapter.fromDate(dateEst0300, est0300);
        final long midnightMillisEst0300 = this.timeAdapter.toMillis(clockTimeEst0300);

        if (midnightMillisPst0800 == midnightMillisEst0300) {
            throw new IllegalArgumentException(String.format("%s conversion to milliseconds returning"
                            + " same value for same instant in different time zones",
                    "timeOfDayAdapter"));
        }

        // Fifth check: the time carries 4 ms, and converting to seconds since base year 2000, back
        // through fromElapsedSeconds and to seconds again must not change the count. Dropping the
        // 4 ms therefore has to happen only once.
        final TimeZone pstFraction = TimeZone.getTimeZone("GMT-0800");
        final Calendar calendarFraction = Calendar.getInstance(pstFraction);
        calendarFraction.set(2014, 7, 18, 1, 2, 3);
        calendarFraction.set(Calendar.MILLISECOND, 4);
        final Date dateFraction = calendarFraction.getTime();
        final T clockTimeFraction = this.timeAdapter.fromDate(dateFraction, pstFraction);
        final int fractionSeconds = this.timeAdapter.toElapsedSeconds(clockTimeFraction, 2000);
        final int fractionSecondsBack = this.timeAdapter.toElapsedSeconds(this.timeAdapter.fromElapsedSeconds(fractionSeconds, 2000), 2000);
        if (fractionSeconds != fractionSecondsBack) {
            throw new IllegalArgumentException(String.format("%s conversions to/from elapsed seconds implemented incorrectly",
                    "timeOfDayAdapter"));
        }

        final TimeZone gmt = TimeZone.getTimeZone("GMT");
        final Calendar calendarGmt = Calendar.getInstance(gmt);
        // Sixth check: 30.999 s after the start of 2014 GMT must give exactly 30 elapsed seconds
        // from base 2014. Elapsed seconds must therefore truncate, not round, and count from the
        // start of the base year.
        calendarGmt.set(2014, 0, 1, 0, 0, 30); // 1 January 2014, 00:00:30
        calendarGmt.set(Calendar.MILLISECOND, 999);
        final Date dateGmt = calendarGmt.getTime();
        final T clockTimeGmt = this.timeAdapter.fromDate(dateGmt, gmt);
        final int gmtSeconds = this.timeAdapter.toElapsedSeconds(clockTimeGmt, 2014);
        if (gmtSeconds != 30) {
            throw new IllegalArgumentException(String.format("%s conversions to/from elapsed seconds implemented incorrectly",
                    "timeOfDayAdapter"));
        }

    }

    /**
     * Turns stored real-time readings into ActivationResult objects. Each distinct SensorEntity
     * and UserEntity is refreshed and converted only once per call, using the maps below, which
     * rely on the entities' equals and hashCode. An empty input list gives an empty result, and
     * the output order matches the input order.
     */
    public final List<ActivationResult<T>> buildRealTimeReadings(List<RealTimeReadingEntity> readingElist, Predicate<RealTimeReadingEntity> p)
            throws RecordCorruptException {
        List<ActivationResult<T>> readingSlist = new ArrayList<>();
        ReadingRepository dbTmp = this.database;
        Map<SensorEntity, Sensor<T>> sensorSmap = new HashMap<>();
        Map<UserEntity, UserRecord> regionUmap = new HashMap<>();
        for (RealTimeReadingEntity reading : readingElist) {
            // The predicate runs for every reading, including readings whose session comes from
            // the cache, and its result becomes the nfcTrusted flag of that reading.
            boolean flag = p.test(reading);
            SensorEntity sensor = reading.getSensor();
            Sensor<T> session = sensorSmap.get(sensor);
            if (session == null) {
                try {
                    // A corrupt record is rethrown as DatabaseCorruptException, so the checked
                    // RecordCorruptException does not reach the caller from here.
                    dbTmp.refreshSensor(sensor);
                } catch (RecordCorruptException ex) {
                    throw new DatabaseCorruptException(ex);
                }
                UserEntity user = sensor.getUser();
                UserRecord region = regionUmap.get(user);
                if (region == null) {
                    try {
                        dbTmp.refreshUser(user);
                    } catch (RecordCorruptException ex) {
                        throw new DatabaseCorruptException(ex);
                    }
                    // The per-user record carries only the user's name, which is the key that
                    // later lookups such as findUserByName use.
                    region = new UserRecord(user.getName());
                    regionUmap.put(user, region);
                }
                session = toSessionEntry(sensor, region);
                sensorSmap.put(sensor, session);
            }
            readingSlist.add(toReadingWrapper(reading, session, flag));
        }
        return readingSlist;
    }

    /**
     * Returns null when the user has no active sensor. A corrupt record is rethrown as
     * DatabaseCorruptException.
     */
    public Sensor<T> loadSensorSession(UserRecord region) {
        try {
            UserEntity user = database.findUserByName(region.userName);
            SensorEntity sensor = database.getActiveSensor(user);
            if (sensor != null) {
                return toSessionEntry(sensor, region);
            }
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }
        return null;
    }

    /**
     * Unchecked casts follow because local Joda DateTime values are passed where T is expected.
     */
    @SuppressWarnings("unchecked")
    public final ActivationInfo<T> activate(UserRecord region, String sensorId, int warmupDuration, int wearDuration,
                                            byte[] uid, byte[] patchInfo, byte[] scanData, ReplacementPolicy strategy,
                                            StreamingEligibility streamingEligibility, String currentSensorId)
            throws ActivationException, SensorAlreadyStartedException,
            SensorExpiredException, SensorRemovedException, SensorResponseCorruptException,
            SensorTerminatedException {
        // Native math must pass its runtime check before any time or glucose calculation.
        // Otherwise MathFailureException stops activation before anything is stored.
        boolean mathNativeOk = DefaultMathRuntimeChecks.verifyNative();
        if (!mathNativeOk) {
            throw new MathFailureException();
        }

        final TimeZone timeZone = clock.currentTimeZone();
        final Date now = clock.currentDate();
        // The same instant in UTC and in the local zone. The local form is used only for the raw
        // scan's local timestamp.
        final T clockTimeNowUtc = this.timeAdapter.fromDate(now, gmtZone);
        final T clockTimeNow = this.timeAdapter.fromDate(now, timeZone);

        try {
            // check for sensor terminated in db
            SensorEntity sensor = database.findSensorBySerialNumber(sensorId);
            // A sensor that is not in the database passes this check, while a known sensor that
            // was ended early cannot be activated again.
            if (sensor != null) {
                if (sensor.isEndedEarly()) {
                    throw new SensorTerminatedException();
                }
            }
            // Seconds since the start of 2010 UTC, the time base the algorithm works in.
            final int nowElapsedSeconds = this.timeAdapter.toElapsedSeconds(clockTimeNowUtc, 2010);
            // TimeZone.getOffset returns milliseconds, so this holds the zone offset in ms at the
            // current instant; for a -05:00 zone it is -18000000.
            final int nowLocalSeconds = timeZone.getOffset(TimeUnit.SECONDS.toMillis(this.timeAdapter.toElapsedSeconds(clockTimeNowUtc, 1970)));
            // Start time 0 and null measurement, attenuation and composite states mark the scan as
            // a first contact that has no stored algorithm state.
            final DataProcessingScanOutputs dataProcessingScanOutputs =
                    this.scanner.processScan(this.alarmConfig, this.nonActionableConfig, this.glucoseRange, this.attenuationConfig,
                            uid, patchInfo, scanData, 0, nowElapsedSeconds, warmupDuration, wearDuration, nowLocalSeconds, null, null, null);
            // The algorithm reports the sensor's start as 2010-based seconds; activationDuration
            // below is the time from that start to now, in milliseconds.
            final T sensorElapsedClockTime = this.timeAdapter.fromElapsedSeconds(dataProcessingScanOutputs.elapsedSeconds, 2010);
            final Date sensorElapsedDate = this.timeAdapter.toDate(sensorElapsedClockTime, gmtZone);
            final DateTime scanDateTime = new DateTime(sensorElapsedDate.getTime(), ReadingCallback.toDateTimeZone(timeZone));
            final long activationDuration = this.timeAdapter.toMillis(clockTimeNowUtc) - this.timeAdapter.toMillis(sensorElapsedClockTime);
            // Scanning the sensor that is already current skips the replacement policy and always
            // allows streaming.
            final boolean sameSensorReadingAgain = sensorId.equals(currentSensorId);
            if (sensor == null && !sameSensorReadingAgain) {
                // Only a sensor that is unknown to the database and not the current one needs the
                // policy's approval. The policy gets the running time and the warmup length, both
                // in milliseconds.
                if (!strategy.allowsReplacement(sensorId, activationDuration, TimeUnit.MINUTES.toMillis(warmupDuration))) {
                    throw new SensorAlreadyStartedException();
                }
            }
            // Patch events are logged before the sensor-ended check so that they are recorded even
            // when activation fails.
            this.reportPatchEvents(sensorId, dataProcessingScanOutputs.patchEvents);
            // An ended sensor is reported as terminated when LSA was detected, and as removed
            // otherwise.
            if (dataProcessingScanOutputs.sensorEnded) {
                if (dataProcessingScanOutputs.results.getLsaDetected()) {
                    throw new SensorTerminatedException();
                }
                throw new SensorRemovedException();
            }
            // The activation time is set back by the span of minute ids in the scan. For example,
            // a real-time id of 1500 and an oldest historic id of 1440 put the activation 60
            // minutes before now.
            final int realTimeId = dataProcessingScanOutputs.results.getRealTimeGlucose().getId();
            int minCurrentId = realTimeId;
            for (GlucoseValue historicValue : dataProcessingScanOutputs.results.getHistoricGlucose()) {
                minCurrentId = Math.min(minCurrentId, historicValue.getId());
            }
            final long activationTime = now.getTime() - TimeUnit.MINUTES.toMillis(realTimeId - minCurrentId);
            final Date activationDate = new Date(activationTime);
            final T activationClockTime = this.timeAdapter.fromDate(activationDate, gmtZone);
            final DateTime activationDateTime = new DateTime(activationDate.getTime(), ReadingCallback.toDateTimeZone(timeZone));
            final int enableStreamingTimestamp = this.timeAdapter.toElapsedSeconds(clockTimeNowUtc, 2010);
            byte[] enableStreamingPayload = null;
            // Without eligibility the payload stays null and the stored streaming timestamp is 0.
            // That value later makes getStreamingUnlockPayload return null and toSessionEntry mark
            // streaming as disabled.
            final boolean allowStreaming = sameSensorReadingAgain || streamingEligibility.isEligible(sensorId);
            if (allowStreaming) {
                enableStreamingPayload = this.scanner.getEnableStreamingPayload(uid, patchInfo, dataProcessingScanOutputs.streamingKey, enableStreamingTimestamp);
            }
            final byte[] measurementState = dataProcessingScanOutputs.measurementState;
            // A null result from activationComplete means the scan's measurement state is kept
            // unchanged.
            byte[] newMeasurementState = this.scanner.activationComplete(dataProcessingScanOutputs.elapsedSeconds, uid, measurementState);
            if (newMeasurementState == null) {
                newMeasurementState = measurementState;
            }

            // save the new measurementState in the db
            if (sensor == null) {
                // The new sensor row takes minCurrentId as its first minute id, and no calibration
                // data or composite state. insertSensorEntity itself throws SensorExpiredException
                // when the sensor is past its wear duration.
                sensor = this.insertSensorEntity(region, sensorId, uid, dataProcessingScanOutputs.streamingKey, patchInfo, enableStreamingPayload != null
                        ? enableStreamingTimestamp : 0, sensorElapsedClockTime, (T) scanDateTime, timeZone, clockTimeNowUtc, activationClockTime,
                        (T) activationDateTime, minCurrentId, newMeasurementState, warmupDuration, wearDuration, null, null);
            } else {
                // For a sensor already in the database, only its measurement state changes.
                sensor.setMeasurementState(newMeasurementState);
                this.database.updateSensor(sensor);
            }

            // set activation time
            this.database.createRawScan(sensor, this.timeAdapter.toMillis(clockTimeNowUtc), this.timeAdapter.toMillis(clockTimeNow), timeZone, patchInfo,
                    scanData);
            // Each successful activation also purges old records through updateTimeOffset.
            this.updateTimeOffset(clockTimeNowUtc);
            return new ActivationInfo<>(toSessionEntry(sensor, region), enableStreamingTimestamp, patchInfo, enableStreamingPayload);
        } catch (DataProcessingException e) {
            this.reportPatchEvents(sensorId, e.getPatchEvents());
            // Result code ordinal 1 does not end activation silently: it builds a streaming
            // payload keyed by the exception's personalization index and returns it, together with
            // the new measurement state, inside ActivationException.
            switch (e.getResultCode().ordinal()) {
                case 1: {
                    int elapsedSeconds = this.timeAdapter.toElapsedSeconds(clockTimeNowUtc, 2010);
                    byte[] streamingEnablePayload = this.scanner.getEnableStreamingPayload(uid, patchInfo, e.getPersonalizationIndex(), elapsedSeconds);
                    throw new ActivationException(e.getPersonalizationIndex(), streamingEnablePayload, elapsedSeconds, e.getMeasurementState());
                }
                // Ordinals 4 and 5 both mean terminated. Ordinal 6 and any unknown code become
                // unchecked RuntimeExceptions that carry the exception's text.
                case 2:
                    throw new SensorResponseCorruptException();
                case 3:
                    throw new SensorExpiredException();
                case 4:
                case 5:
                    throw new SensorTerminatedException();
                case 6:
                    throw new RuntimeException(e.toString());
                default:
                    throw new RuntimeException(e.toString());
            }
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }
    }

    /**
     * Returned by activate. It holds the session, the 2010-based second at which streaming was
     * enabled, the patch info that was passed in, and a streaming payload that is null when
     * streaming was not allowed.
     */
    public static final class ActivationInfo<T> {
        public final Sensor<T> sensor;
        public final int enableStreamingTimestamp;
        public final byte[] patchInfo;
        public final byte[] enableStreamingPayload;

        public ActivationInfo(final Sensor<T> sensor, final int enableStreamingTimestamp, final byte[] patchInfo,
                              final byte[] enableStreamingPayload) {
            super();
            this.sensor = sensor;
            this.enableStreamingTimestamp = enableStreamingTimestamp;
            this.patchInfo = patchInfo;
            this.enableStreamingPayload = enableStreamingPayload;
        }
    }

    /**
     * Handles a streamed measurement packet for a sensor that has already been activated. The raw
     * packet is stored, the algorithm processes it against the stored states, the new measurement
     * state is saved, and the outcome is turned into a reading or an exception.
     */
    public SensorReading<T> readCurrentGlucose(Sensor<T> session, byte[] measurementState)
            throws SensorEarlyAttenuationException, SensorExpiredException,
            SensorInWarmupException, SensorNotActiveException, SensorRemovedException,
            SensorResponseCorruptException, SensorTemperatureTooHighException,
            SensorTemperatureTooLowException, SensorTemporaryProblemException, SensorTerminatedException {
        // check that sensor is still valid in db
        SensorEntity sensor;
        try {
            sensor = database.findSensorBySerialNumber(session.serialNumber);
            if (sensor == null) {
                throw new SensorNotActiveException();
            }
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }

        // A sensor without a composite state counts as not active. activate creates sensors with a
        // null composite state, and in this class only scanSensor sets one.
        if (sensor.getCompositeState() == null) {
            throw new SensorNotActiveException();
        }
        // Checks for sensor terminated
        if (sensor.isEndedEarly()) {
            throw new SensorTerminatedException();
        }

        final TimeZone timeZone = clock.currentTimeZone();
        final Date now = clock.currentDate();

        final T clockTime = this.timeAdapter.fromDate(now, gmtZone);
        final T clockTimeLocal = this.timeAdapter.fromDate(now, timeZone);
        // The stored start timestamp is UTC millis; warmup and expiry are both measured from it.
        final T activationClockTime = this.timeAdapter.fromMillis(sensor.getSensorStartTimestampUTC());
        final Date activationDate = this.timeAdapter.toDate(activationClockTime, gmtZone);
        final int warmupDuration = sensor.getWarmupPeriodInMinutes();
        final int wearDuration = sensor.getWearDurationInMinutes();

        // store the stream and update timing
        database.createRawStreaming(sensor, this.timeAdapter.toMillis(clockTime), this.timeAdapter.toMillis(clockTimeLocal), timeZone, measurementState);
        this.updateTimeOffset(clockTime);
        try {
            // The unlock count is cast to a byte, so counts above 127 wrap around; for example,
            // 128 becomes -128.
            final DataProcessingOutputs dataProcessingOutputs =
                    scanner.processStream(alarmConfig, nonActionableConfig, glucoseRange, attenuationConfig,
                            sensor.getUniqueIdentifier(), sensor.getInitialPatchInformation(),
                            (byte) (sensor.getStreamingUnlockCount()), measurementState, this.timeAdapter.toElapsedSeconds(activationClockTime, 2010),
                            this.timeAdapter.toElapsedSeconds(clockTime, 2010), warmupDuration, wearDuration, sensor.getMeasurementState(),
                            sensor.getAttenuationState(), sensor.getCompositeState());

            // save measurementState in the db
            sensor.setMeasurementState(dataProcessingOutputs.measurementState);
            database.updateSensor(sensor);

            // An ended sensor is marked in the database, with its LSA flag, before the exception
            // is thrown, so later calls fail early at the checks above.
            if (dataProcessingOutputs.sensorEnded) {
                sensor.setEndedEarly(true);

                final boolean lsa = dataProcessingOutputs.results.getLsaDetected();
                if (lsa) {
                    sensor.setLsaDetected(true);
                }
                database.updateSensor(sensor);

                if (lsa) {
                    throw new SensorTerminatedException();
                }
                throw new SensorRemovedException();
            } else {
                // Warmup and wear are measured in wall-clock time since activation. With a
                // 60-minute warmup, a packet 45 minutes after activation throws
                // SensorInWarmupException, and a value exactly at the wear limit still counts as
                // valid.
                final long elapsedTime = now.getTime() - activationDate.getTime();
                if (elapsedTime < TimeUnit.MINUTES.toMillis(warmupDuration)) {
                    throw new SensorInWarmupException(session);
                }
                if (elapsedTime > TimeUnit.MINUTES.toMillis(wearDuration)) {
                    throw new SensorExpiredException();
                }
                final int minutesToWait = dataProcessingOutputs.results.getEsaMinutesToWait();
                // A positive wait from early-attenuation handling is passed to the caller in
                // milliseconds.
                if (minutesToWait > 0) {
                    throw new SensorEarlyAttenuationException(TimeUnit.MINUTES.toMillis(minutesToWait));
                }

                // get latest reading (scanner computed)
                final GlucoseValue realTimeGlucose = dataProcessingOutputs.results.getRealTimeGlucose();
                final int bits = realTimeGlucose.getDataQuality();
                // An empty quality set means the value is valid; any bit set turns the packet into
                // a stored error instead of a reading.
                final Set<DataQuality> errorQualities = DataQuality.fromBitmask(bits);
                if (errorQualities.equals(DataQuality.NONE)) {
                    final CurrentReadingEntity currentReading = database.createCurrentReading(sensor, this.timeAdapter.toMillis(clockTime), this.timeAdapter.toMillis(clockTimeLocal), timeZone, realTimeGlucose.getValue(), dataProcessingOutputs.results.getRateOfChange());
                    final T readingTime = this.timeAdapter.fromMillis(currentReading.getTimestampUTC());
                    // The returned reading is built from the stored row's timestamps and zone, so
                    // the caller sees exactly what was persisted.
                    final T localReadingTime = this.timeAdapter.fromMillisInZone(currentReading.getTimestampUTC(), currentReading.getTimestampLocal(), currentReading.getTimeZone());
                    return new SensorReading<>(currentReading.getReadingId(), session, readingTime, localReadingTime, currentReading.getTimeZone(), currentReading.getGlucoseValue(),
                            currentReading.getRateOfChange());
                } else {
                    // The raw quality bits are kept. When both temperature flags are set, the
                    // low-temperature exception wins because it is tested first.
                    database.createCurrentError(sensor, this.timeAdapter.toMillis(clockTime), this.timeAdapter.toMillis(clockTimeLocal), timeZone, bits);
                    if (errorQualities.contains(DataQuality.TEMP_LOW)) {
                        throw new SensorTemperatureTooLowException();
                    } else if (errorQualities.contains(DataQuality.TEMP_HIGH)) {
                        throw new SensorTemperatureTooHighException();
                    }
                    throw new SensorTemporaryProblemException();
                }
            }
        } catch (DataProcessingException ex) {
            // save new measurementState in db
            sensor.setMeasurementState(ex.getMeasurementState());
            database.updateSensor(sensor);

            // Throw SAS exception from the data processing error
            switch (ex.getResultCode().ordinal()) {
                case 1:
                    throw new SensorNotActiveException();
                case 2:
                    throw new SensorResponseCorruptException();
                case 3:
                    throw new SensorExpiredException();
                case 4:
                case 5:
                    throw new SensorTerminatedException();
                case 6:
                    throw new RuntimeException(ex.toString());
                default:
                    throw new RuntimeException(ex.toString());
            }
        }
    }

    /**
     * Returns the repository's count of selection ranges for this sensor. A corrupt record is
     * rethrown as DatabaseCorruptException.
     */
    public int getRemainingLife(Sensor<T> session) {
        try {
            final SensorEntity sensor = database.findSensorBySerialNumber(session.serialNumber);
            return database.countSelectionRanges(sensor);
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }
    }

    /**
     * Ends the session by opening a selection range for the sensor in the repository.
     */
    public void endSensorSession(Sensor<T> session) {
        try {
            final SensorEntity sensor = database.findSensorBySerialNumber(session.serialNumber);
            database.openSelectionRange(sensor);
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }
    }

    public String formatStatusCode(Sensor<T> session) {
        final String sensorId = session.serialNumber;
        // All three times are 2010-based seconds. lastReadingTime is 0 when the sensor has no
        // real-time reading yet.
        final int sensorStartTime = this.timeAdapter.toElapsedSeconds(session.startTime, 2010);
        final ActivationResult<T> latestReadingWrapper = this.getLatestReading(session);
        final int lastReadingTime = latestReadingWrapper != null ? this.timeAdapter.toElapsedSeconds(latestReadingWrapper.readingTime, 2010) : 0;
        final T nowKey = this.timeAdapter.fromDate(this.clock.currentDate(), gmtZone);
        final int nowClockTime = this.timeAdapter.toElapsedSeconds(nowKey, 2010);
        final long statusCodeBig = this.scanner.getStatusCode(sensorId, sensorStartTime, lastReadingTime, nowClockTime, session.encodedSensorId);
        // The 64-bit code becomes ten characters from a 32-character alphabet, five bits each,
        // starting from the lowest bits; bits 50 and above are ignored. A code of 33 (binary
        // 100001) gives '1' for bits 0–4, '1' for bits 5–9, and '0' for the rest: "1100000000".
        final String statusCode = "" + "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 0) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 5) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 10) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 15) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 20) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 25) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 30) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 35) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 40) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((int) (statusCodeBig >> 45) & 0x1f);
        return statusCode;
    }

    /**
     * Sends the stop command to the current Gen2 session and deletes the native session when
     * the command returns a non-zero result.
     *
     * @return the session handle, 0 if the session was deleted
     */
    public int stopGen2Session(Sensor<T> session, byte[] tagInfo) {
        // A one-byte payload goes to the native stop call together with the current handle and the
        // caller's tag info.
        final byte[] send = {(byte) 1};
        if (gen2Session.nativeGen2.gen2Process1(29465, this.sessionHandle, send, tagInfo) != 0) {
            // clean up the native session
            gen2Session.nativeGen2.gen2Process1(37400, this.sessionHandle, null, null);
            this.sessionHandle = 0;
            return 0;
        }
        return this.sessionHandle;
    }

    /**
     * Processes an NFC scan of an already activated sensor. It reads the patch info, checks
     * support, derives the serial, reads the memory regions the algorithm asks for, and runs
     * processScan against the stored states. The results are saved as one SensorBatch before any
     * warmup, expiry, attenuation or quality exception is thrown, so scan data is kept even when
     * the call ends in an exception.
     */
    @SuppressWarnings("unchecked")
    public Sensor<T> scanSensor(Tag tag) throws SensorEarlyAttenuationException,
            SensorExpiredException, SensorInWarmupException, SensorInsertionFailureException,
            SensorNotActiveException, SensorNotCompatibleException, SensorRemovedException,
            SensorResponseCorruptException, SensorRfTransmissionErrorException,
            SensorTemperatureTooHighException, SensorTemperatureTooLowException,
            SensorTemporaryProblemException, SensorTerminatedException {

        // scanning is not allowed on the UI thread
        final boolean isUiThread = Looper.getMainLooper().equals(Looper.myLooper());
        if (isUiThread) {
            throw new RuntimeException("scanSensor cannot be called from UI thread");
        }

        // The patch info is read first because the support check, the serial encoding, the sensor
        // family and the wear times all depend on it.
        final byte[] scanPatchInfo = this.nfcReader.readPatchInfo(tag);
        if (scanPatchInfo == null) {
            throw new SensorRfTransmissionErrorException();
        }
        final DataProcessingSupportedSensorConfig supportedSensor = new DataProcessingSupportedSensorConfig(this.configVersion, this.configRevision, this.configFlags);
        if (!this.scanner.isPatchSupported(scanPatchInfo, supportedSensor, this.region)) {
            throw new SensorNotCompatibleException();
        }
        final byte[] scanUid = this.nfcReader.readUid(tag);
        // encodeSerial returns null when the product family is 32 or more, or when the UID is not
        // exactly 8 bytes; both are treated as a transmission error.
        final String sensorId = encodeSerial(this.scanner.getProductFamily(scanPatchInfo), scanUid);
        if (sensorId == null) {
            throw new SensorRfTransmissionErrorException();
        }

        int family = getSensorFamily(scanPatchInfo);
        // Family 2 sensors use the fallback reader and every other family uses nfcReader.
        // activeReader is set even when the choice is null, which leaves cancel() with nothing to
        // stop.
        final NfcRepository reader = (family == 2) ? this.fallbackReader : this.nfcReader;
        this.activeReader = reader;
        if (reader == null) {
            throw new SensorNotCompatibleException();
        }
        // A failed read of any region yields null, and the whole scan is treated as a transmission
        // error.
        byte[] scanData = readMemory(tag, scanUid, scanPatchInfo, reader);
        if (scanData == null) {
            throw new SensorRfTransmissionErrorException();
        }

        final PatchTimeValues times = this.scanner.getPatchTimeValues(scanPatchInfo);
        if (times == null) {
            throw new SensorRfTransmissionErrorException();
        }
        final int warmupDuration = times.warmupMinutes;
        final int wearDuration = times.wearMinutes;

        // reference time values for time-dependent calculations
        final boolean mathNativeOk = DefaultMathRuntimeChecks.verifyNative();
        if (!mathNativeOk) {
            throw new MathFailureException();
        }

        final TimeZone timeZone = clock.currentTimeZone();
        final Date now = clock.currentDate();
        final T clockTime = this.timeAdapter.fromDate(now, gmtZone);
        final T clockTimeLocal = this.timeAdapter.fromDate(now, timeZone);

        final SensorEntity sensor;
        try {
            // Unlike activate, a scan needs a sensor that is already in the database; an unknown
            // serial means the sensor is not active.
            sensor = this.database.findSensorBySerialNumber(sensorId);
            if (sensor == null) {
                throw new SensorNotActiveException();
            }
            // confirm user ID in db
            this.database.refreshUser(sensor.getUser());
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }
        // database check for sensor terminated
        if (sensor.isEndedEarly()) {
            throw new SensorTerminatedException();
        }
        final T activationClockTime = this.timeAdapter.fromMillis(sensor.getSensorStartTimestampUTC());
        final Date activationDate = this.timeAdapter.toDate(activationClockTime, gmtZone);
        // The raw scan is persisted before processing, so the bytes survive even when the
        // algorithm throws.
        this.database.createRawScan(sensor, this.timeAdapter.toMillis(clockTime), this.timeAdapter.toMillis(clockTimeLocal), timeZone, scanPatchInfo, scanData);
        updateTimeOffset(clockTime);
        try {
            final SensorAlgorithm sensorInterface = this.scanner;
            final AlarmConfiguration alarmSettings = this.alarmConfig;
            final NonActionableConfiguration nonActionableConfig = this.nonActionableConfig;
            final GlucoseValueRange glucoseSettings = this.glucoseRange;
            final AttenuationConfiguration attenuationSettings = this.attenuationConfig;
            final int sensorStartTime = this.timeAdapter.toElapsedSeconds(activationClockTime, 2010);
            final int scanTime = this.timeAdapter.toElapsedSeconds(clockTime, 2010);
            // TimeZone.getOffset returns milliseconds, so this is the zone offset in ms at scan
            // time, despite the variable name.
            final int localScanSeconds = timeZone.getOffset(TimeUnit.SECONDS.toMillis(this.timeAdapter.toElapsedSeconds(clockTime, 1970)));

            final DataProcessingScanOutputs dataProcessingScanOutputs =
                    sensorInterface.processScan(alarmSettings, nonActionableConfig, glucoseSettings, attenuationSettings,
                            scanUid, scanPatchInfo, scanData,
                            sensorStartTime, scanTime, warmupDuration, wearDuration, localScanSeconds, sensor.getMeasurementState(),
                            sensor.getAttenuationState(), sensor.getCompositeState());
            sensor.setMeasurementState(dataProcessingScanOutputs.measurementState);
            this.reportPatchEvents(sensorId, dataProcessingScanOutputs.patchEvents);
            // The minute id of the real-time value drives both the rogue-reader check and the
            // back-dating of historic values.
            final int minuteId = dataProcessingScanOutputs.results.getRealTimeGlucose().getId();
            // check for rogue reader
            final long readingElapsedTime = this.timeAdapter.toMillis(clockTime);
            final long savedReadingElapsedTime = sensor.getLastScanTimestampUTC();
            final int savedMinuteId = sensor.getLastScanSampleNumber();
            // This value is in milliseconds: the minute-id difference since the last stored scan.
            final long elapsedMinutes = TimeUnit.MINUTES.toMillis(minuteId - savedMinuteId);
            final long leeway = TimeUnit.MINUTES.toMillis(15);
            // The wall-clock gap since the last scan may differ from the sensor's own gap by 5% or
            // 15 minutes, whichever is larger. A sensor gap of 600 minutes allows 570–630 minutes,
            // so a wall gap of 700 minutes gives an offset of 100 minutes (6000000 ms). A
            // 60-minute gap allows 45–75 minutes.
            final double lowerMs = Math.min(0.95 * elapsedMinutes, elapsedMinutes - leeway);
            final double upperMs = Math.max(1.05 * elapsedMinutes, elapsedMinutes + leeway);
            final long expectedElapsedTime = readingElapsedTime - savedReadingElapsedTime;
            final long rogueOffset;
            if (expectedElapsedTime < lowerMs || expectedElapsedTime > upperMs) {
                rogueOffset = expectedElapsedTime - elapsedMinutes;
            } else {
                rogueOffset = 0;
            }
            // The last scan is updated only after the offset is computed, since the check above
            // must compare against the previous scan's values.
            sensor.updateLastScan(this.timeAdapter.toMillis(clockTime), this.timeAdapter.toMillis(clockTimeLocal), timeZone, minuteId);

            // generate the data to persist
            if (dataProcessingScanOutputs.sensorEnded) {
                sensor.setEndedEarly(true);

                final boolean lsa = dataProcessingScanOutputs.results.getLsaDetected();
                if (lsa) {
                    sensor.setLsaDetected(true);
                }
                // save rogue offset and sensor state
                this.database.saveSensorBatch(new SensorBatch(sensor, rogueOffset));

                if (lsa) {
                    throw new SensorTerminatedException();
                }
                throw new SensorRemovedException();
            }

            // The composite and attenuation states are kept only for sensors that have not ended;
            // readCurrentGlucose requires a non-null composite state.
            sensor.setCompositeState(dataProcessingScanOutputs.compositeState);
            sensor.setAttenuationState(dataProcessingScanOutputs.attenuationState);
            final SensorBatch sensorBatch = new SensorBatch(sensor, rogueOffset);
            final AlgorithmResults algorithmResults = dataProcessingScanOutputs.results;
            GlucoseValue realTimeGlucose = algorithmResults.getRealTimeGlucose();
            // The reading time comes from the sensor's own 2010-based elapsed seconds, not from
            // the device clock, and historic times are counted back from it.
            final T clockReadingTime = this.timeAdapter.fromElapsedSeconds(dataProcessingScanOutputs.sensorElapsedSeconds, 2010);
            final Date readingDate = this.timeAdapter.toDate(clockReadingTime, gmtZone);
            final DateTime readingTime = new DateTime(readingDate.getTime(), ReadingCallback.toDateTimeZone(timeZone));
            final Set<DataQuality> qualities = DataQuality.fromBitmask(realTimeGlucose.getDataQuality());
            final boolean realTimeOk = qualities.equals(DataQuality.NONE);
            final boolean errorTooHigh;
            final boolean errorTooLow;
            final boolean errorOther;
            if (realTimeOk) {
                // The local timestamp comes from the Joda DateTime in the device zone that is
                // passed through the time adapter as T.
                sensorBatch.realTimeReading = new RealTimeReadingEntity(sensorBatch.sensor, this.timeAdapter.toMillis(clockReadingTime),
                        this.timeAdapter.toMillis((T) readingTime), timeZone, realTimeGlucose.getValue(), algorithmResults.getRateOfChange(),
                        algorithmResults.getTrendArrow(), algorithmResults.getAlarm(), algorithmResults.getIsActionable());
                errorTooLow = false;
                errorTooHigh = false;
                errorOther = false;
            } else {
                sensorBatch.realTimeError = new RealTimeErrorEntity(sensorBatch.sensor, this.timeAdapter.toMillis(clockReadingTime),
                        this.timeAdapter.toMillis((T) readingTime), timeZone, realTimeGlucose.getDataQuality());
                // Both temperature flags can be set at once. errorOther is true only when the
                // error involves neither of them.
                errorTooLow = qualities.contains(DataQuality.TEMP_LOW);
                errorTooHigh = qualities.contains(DataQuality.TEMP_HIGH);
                final boolean nonTempError = !errorTooLow && !errorTooHigh;
                errorOther = nonTempError;
            }

            // now compute and save the historic readings
            final int realTimeId = realTimeGlucose.getId();
            for (GlucoseValue historicGlucose : algorithmResults.getHistoricGlucose()) {
                final Set<DataQuality> historicErrorQualities = DataQuality.fromBitmask(historicGlucose.getDataQuality());
                // Each historic value is dated back one minute per id step from the real-time
                // reading. A real-time id of 1000 and a historic id of 985 place that value 15
                // minutes before the reading time.
                final long minuteElapsedTime = TimeUnit.MINUTES.toMillis(realTimeId - historicGlucose.getId());
                final long historicTime = readingDate.getTime() - minuteElapsedTime;
                final Date historicDate = new Date(historicTime);
                final T historicClockTime = this.timeAdapter.fromDate(historicDate, gmtZone);
                final DateTime localHistoricTime = new DateTime(historicDate.getTime(), ReadingCallback.toDateTimeZone(timeZone));
                if (historicErrorQualities.equals(DataQuality.NONE)) {
                    sensorBatch.historicReadings.add(new HistoricReadingEntity(sensorBatch.sensor, historicGlucose.getId(), this.timeAdapter.toMillis(historicClockTime),
                            this.timeAdapter.toMillis((T) localHistoricTime), timeZone, historicGlucose.getValue()));
                } else {
                    sensorBatch.historicErrors.add(new HistoricErrorEntity(sensorBatch.sensor, historicGlucose.getId(), this.timeAdapter.toMillis(historicClockTime),
                            this.timeAdapter.toMillis((T) localHistoricTime), timeZone, historicGlucose.getDataQuality()));
                }
            }
            // The batch is saved before the checks below, so readings and errors are stored even
            // when the scan reports warmup, expiry, attenuation or a temperature problem.
            this.database.saveSensorBatch(sensorBatch);

            final long elapsedTime = now.getTime() - activationDate.getTime();
            if (elapsedTime < TimeUnit.MINUTES.toMillis(warmupDuration)) {
                throw new SensorInWarmupException(this.toSessionEntry(sensor, createRegionFor(sensor.getUser())));
            }

            if (elapsedTime > TimeUnit.MINUTES.toMillis(wearDuration)) {
                throw new SensorExpiredException();
            }
            final int minutesToWait = dataProcessingScanOutputs.results.getEsaMinutesToWait();
            if (minutesToWait > 0) {
                throw new SensorEarlyAttenuationException(TimeUnit.MINUTES.toMillis(minutesToWait));
            }

            // The precedence is low temperature, then high temperature, then any other quality
            // error. These are tested only after the warmup, expiry and attenuation checks have
            // passed.
            if (errorTooLow) {
                throw new SensorTemperatureTooLowException();
            } else if (errorTooHigh) {
                throw new SensorTemperatureTooHighException();
            } else if (errorOther) {
                throw new SensorTemporaryProblemException();
            }

            return this.toSessionEntry(sensor, createRegionFor(sensor.getUser()));
        } catch (DataProcessingException ex) {
            // The measurement state from the exception is set on the entity, but only ordinals 4
            // and 5 persist it, through saveSensorBatch.
            this.reportPatchEvents(sensorId, ex.getPatchEvents());
            sensor.setMeasurementState(ex.getMeasurementState());

            switch (ex.getResultCode().ordinal()) {
                case 1:
                    // remove the sensor from the database and have the application try again
                    this.database.deleteSensorIfUnused(sensor);
                    throw new SensorInsertionFailureException();
                case 2:
                    throw new SensorResponseCorruptException();
                case 3:
                    throw new SensorExpiredException();
                case 4:
                case 5:
                    sensor.setEndedEarly(true); // terminate sensor
                    // persist the new state of sensor without a rogue offset
                    this.database.saveSensorBatch(new SensorBatch(sensor, 0L));
                    throw new SensorTerminatedException();
                case 6:
                    throw new RuntimeException(ex.toString());
                default:
                    throw new RuntimeException(ex.toString());
            }
        }
    }

    /**
     * Creates the sensor row for an activation. It refuses a sensor whose time since activation
     * already exceeds the wear duration, although exactly the wear duration is still accepted. A
     * corrupt user record is rethrown as DatabaseCorruptException.
     */
    public final SensorEntity insertSensorEntity(UserRecord region, String sensorId, byte[] uid, int streamingKey,
                                                 byte[] patchInfo, int enableStreamingTimestamp, T activationClockTime,
                                                 T localActivationTime, TimeZone timeZone, T nowClockTime, T resumeClockTime, T resumeLocalTime,
                                                 int firstMinuteId, byte[] measurementState, int warmupDuration, int wearDuration, byte[] calibrationData,
                                                 byte[] compositeState)
            throws SensorExpiredException {
        // if the sensor has already expired, then we don't want to start it
        final long elapsedTime = this.timeAdapter.toMillis(nowClockTime) - this.timeAdapter.toMillis(activationClockTime);
        if (elapsedTime > TimeUnit.MINUTES.toMillis(wearDuration)) {
            throw new SensorExpiredException();
        }
        try {
            return this.database.createSensor(this.database.findUserByName(region.userName), sensorId, uid, streamingKey,
                    patchInfo, enableStreamingTimestamp, this.timeAdapter.toMillis(activationClockTime),
                    this.timeAdapter.toMillis(localActivationTime), timeZone, this.timeAdapter.toMillis(resumeClockTime),
                    this.timeAdapter.toMillis(resumeLocalTime), firstMinuteId, measurementState, warmupDuration,
                    wearDuration,
                    calibrationData, compositeState
            );
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }
    }

    /**
     * Returns null when the sensor has no real-time reading. The nfcTrusted flag comes from
     * TimeShift applied to the zone of the sensor's selection ranges and the reading's UTC
     * timestamp.
     */
    public ActivationResult<T> getLatestReading(Sensor<T> session) {
        try {
            final SensorEntity sensorEntity = this.database.findSensorBySerialNumber(session.serialNumber);
            final RealTimeReadingEntity ee = this.database.getLatestRealTimeReading(sensorEntity);
            if (ee != null) {
                final SensorEntity readingSensor = ee.getSensor();
                final long elapsedTimeValue = ee.getTimestampUTC();
                return this.toReadingWrapper(ee, session,
                        TimeShift.applyShift(TimeShift.zoneOf(this.database.getSelectionRanges(readingSensor)), elapsedTimeValue));
            }
            return null;
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }
    }

    /**
     * Works like buildRealTimeReadings, with the same per-sensor and per-user caches. Each
     * historic value also gets an encoded id made from the serial number and its sample number.
     */
    public final List<HistoricReading<T>> buildHistoricReadings(List<HistoricReadingEntity> readingElist, Predicate<HistoricReadingEntity> p)
            throws RecordCorruptException {
        List<HistoricReading<T>> readingSlist = new ArrayList<>();
        ReadingRepository dbTmp = this.database;
        Map<SensorEntity, Sensor<T>> sensorSmap = new HashMap<>();
        Map<UserEntity, UserRecord> regionUmap = new HashMap<>();
        for (HistoricReadingEntity reading : readingElist) {
            boolean flag = p.test(reading);
            SensorEntity sensor = reading.getSensor();
            Sensor<T> session = sensorSmap.get(sensor);
            if (session == null) {
                try {
                    dbTmp.refreshSensor(sensor);
                } catch (RecordCorruptException ex) {
                    throw new DatabaseCorruptException(ex);
                }
                UserEntity user = sensor.getUser();
                UserRecord region = regionUmap.get(user);
                if (region == null) {
                    try {
                        dbTmp.refreshUser(user);
                    } catch (RecordCorruptException ex) {
                        throw new DatabaseCorruptException(ex);
                    }
                    region = new UserRecord(user.getName());
                    regionUmap.put(user, region);
                }
                session = toSessionEntry(sensor, region);
                sensorSmap.put(sensor, session);
            }
            final T readingTime = this.timeAdapter.fromMillis(reading.getTimestampUTC());
            final T localReadingTime = this.timeAdapter.fromMillisInZone(reading.getTimestampUTC(), reading.getTimestampLocal(), reading.getTimeZone());
            readingSlist.add(new HistoricReading<>(reading.getReadingId(), encodeSensorId(session.serialNumber, reading.getSampleNumber()), session,
                    readingTime, localReadingTime, reading.getTimeZone(), reading.getGlucoseValue(), reading.getTimeChangeBefore(), flag));
        }
        return readingSlist;
    }

    /**
     * The native call's output is used as the measurement-state packet and passed to
     * readCurrentGlucose; a null output counts as a corrupt response.
     */
    public SensorReading<T> readWithCommand(int command, Sensor<T> session, byte[] send)
            throws SensorEarlyAttenuationException, SensorExpiredException,
            SensorInWarmupException, SensorNotActiveException, SensorRemovedException,
            SensorResponseCorruptException, SensorTemperatureTooHighException,
            SensorTemperatureTooLowException, SensorTemporaryProblemException,
            SensorTerminatedException {
        final byte[] receive = gen2Session.nativeGen2.gen2Process2(773, command, send, null);
        if (receive == null) {
            throw new SensorResponseCorruptException();
        }
        final byte[] measurementState = receive;
        return readCurrentGlucose(session, measurementState);
    }

    /**
     * Starts a new native Gen2 session from the sensor's stored authentication data and the
     * caller's bytes, and returns the 19-byte response buffer. Any earlier session is deleted
     * first, so only one handle is ever held.
     */
    public byte[] prepareAuthResponse(Sensor<T> s, byte[] send) throws SensorNotActiveException, SensorNotCompatibleException {
        // If there is an existing Gen2 session delete it and clear the handle
        if (this.sessionHandle > 0) {
            gen2Session.nativeGen2.gen2Process1(37400, this.sessionHandle, null, null);
            this.sessionHandle = 0;
        }

        final SensorEntity sensor;
        try {
            sensor = database.findSensorBySerialNumber(s.serialNumber);
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }
        if (sensor == null) {
            throw new SensorNotActiveException();
        }
        final byte[] uid = sensor.getUniqueIdentifier();
        final byte[] authData = sensor.getStreamingAuthenticationData();
        if (authData == null || uid == null) {
            throw new SensorNotCompatibleException();
        }
        final int cksum;
        // Exactly 12 bytes of auth data carry a checksum in bytes 10 (low) and 11 (high). Bytes
        // 0x34 and 0x12 give 0x1234; the final mask removes the sign extension of the high byte.
        if (authData.length == 2 + 2 + 8) {
            cksum = ((authData[2 + 8 + 1] << 8) | (authData[2 + 8] & 0xff)) & 0xffff;
        } else if (authData.length >= 2 + 8) {
            // no checksum available
            cksum = -1;
        } else {
            throw new RuntimeException("unexpected auth data size");
        }

        // Concatenate challenge and response
        final byte[] rspbuf = new byte[2 + 8 + send.length];
        System.arraycopy(authData, 0, rspbuf, 0, 2 + 8);
        System.arraycopy(send, 0, rspbuf, 2 + 8, send.length);

        final byte[] receive = new byte[2 + 17];
        // A negative handle skips the exchange. After a failed exchange the session is closed and
        // -99 is stored, and any handle of zero or less ends in SensorNotCompatibleException.
        int hdl = gen2Session.nativeGen2.gen2Process1(28960, cksum, uid, null);
        if (hdl >= 0) {
            final byte[] reqbuf = {0x01, (byte) 31};
            final byte[] readbuf = gen2Session.nativeGen2.gen2Process2(6505, hdl, reqbuf, rspbuf);
            if (readbuf != null) {
                System.arraycopy(readbuf, 0, receive, 0, readbuf.length);
            } else {
                // Session failed in auth/pair, free the handle and indicate an error
                gen2Session.closeSession(hdl);
                hdl = -99;
            }
        }
        this.sessionHandle = hdl;
        if (hdl <= 0) {
            // Session failure, return error to caller
            throw new SensorNotCompatibleException();
        }
        return receive;
    }

    /**
     * Returns null when streaming was never enabled, that is when the stored timestamp is 0.
     * Otherwise the repository's unlock counter is incremented before the payload is built from
     * the entity's count.
     */
    public byte[] getStreamingUnlockPayload(Sensor<T> session)
            throws SensorNotActiveException {
        try {
            final SensorEntity sensor = this.database.findSensorBySerialNumber(session.serialNumber);
            if (sensor == null) {
                throw new SensorNotActiveException();
            }
            int enableStreamingTimestamp = sensor.getEnableStreamingTimestamp();
            if (enableStreamingTimestamp == 0) {
                return null;
            }
            this.database.incrementSensorCounter(sensor);
            return this.scanner.getStreamingUnlockPayload(sensor.getUniqueIdentifier(), sensor.getInitialPatchInformation(), (byte) sensor.getStreamingUnlockCount(),
                    enableStreamingTimestamp, sensor.getPersonalizationIndex());
        } catch (RecordCorruptException ex) {
            throw new DatabaseCorruptException(ex);
        }
    }

    /**
     * Packs the serial number characters after the first, 5 bits each, above a 14-bit channel number.
     */
    public static long encodeSensorId(String serialNumber, int channelNumber) {
        // For example, the serial "0AB" skips '0', then packs 'A' (10) and 'B' (11) into 331,
        // shifts by 14 to get 5423104, and ORs in the channel. Ten characters after the first fill
        // all 64 bits.
        long result = 0;
        for (int i = 1; i < serialNumber.length(); i++) {
            result <<= 5;
            result |= "0123456789ACDEFGHJKLMNPQRTUVWXYZ".indexOf(serialNumber.charAt(i));
        }
        result <<= 14;
        result |= channelNumber;
        return result;
    }

    public static UserRecord createRegionFor(UserEntity userEntity) {
        return new UserRecord(userEntity.getName());
    }

    public static String encodeSerial(int productFamily, byte[] serial) {
        // The family must fit in one 5-bit character, and the UID must be exactly 8 bytes.
        if (productFamily >= 0x20 || serial == null || serial.length != 8) {
            return null;
        }
        // Only bytes 0–5 are used, in reverse order, so byte 5 supplies the most significant bits
        // of the 48-bit value.
        final int[] msp = new int[]{
                serial[5] & 0xff, serial[4] & 0xff, serial[3] & 0xff,
                serial[2] & 0xff, serial[1] & 0xff, serial[0] & 0xff
        };
        // The family character is followed by ten characters that read the 48 bits from the top in
        // 5-bit groups. The last group has only 3 bits and is padded with two zero bits, giving an
        // 11-character serial.
        String encoded = "" + "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt(productFamily)
                + "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt(msp[0] >> 3) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt(((msp[0] & 0x07) << 2) | (msp[1] >> 6)) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((msp[1] >> 1) & 0x1F) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt(((msp[1] & 0x01) << 4) | (msp[2] >> 4)) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt(((msp[2] & 0x0f) << 1) | (msp[3] >> 7)) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((msp[3] >> 2) & 0x1f) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt(((msp[3] & 0x03) << 3) | (msp[4] >> 5)) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt(msp[4] & 0x1F) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt(msp[5] >> 3) +
                "0123456789ACDEFGHJKLMNPQRTUVWXYZ".charAt((msp[5] << 2) & 0x1f);
        return encoded;
    }

    /**
     * Builds the session object for a stored sensor entity.
     */
    public final Sensor<T> toSessionEntry(SensorEntity entity, UserRecord region) {
        final T clockTimeStart = this.timeAdapter.fromMillis(entity.getSensorStartTimestampUTC());
        final T clockDateTimeStart = this.timeAdapter.fromMillisInZone(entity.getSensorStartTimestampUTC(), entity.getSensorStartTimestampLocal(), entity.getSensorStartTimeZone());
        final Date sensorStartDateUtc = this.timeAdapter.toDate(clockTimeStart, gmtZone);
        final int family = getSensorFamily(entity.getInitialPatchInformation());
        // The encoded id uses channel 0. Streaming counts as enabled exactly when the stored
        // streaming timestamp is not 0.
        final Sensor<T> sensor = new Sensor<T>(entity.getSensorId(), encodeSensorId(entity.getSerialNumber(), 0),
                region, entity.getSerialNumber(), entity.getInitialPatchInformation(),
                clockTimeStart, clockDateTimeStart, entity.getSensorStartTimeZone(), sensorStartDateUtc, entity.getEnableStreamingTimestamp() != 0,
                entity.getWarmupPeriodInMinutes(), entity.getWearDurationInMinutes(), entity.isEndedEarly(), family);
        return sensor;
    }

    /**
     * Byte 2 of the patch info holds a hardware nibble (high) and a software nibble (low). For
     * example, 0x38 gives family 1 and 0x39 gives 2, 0x73 gives 1 and 0x74 gives 2, and other
     * hardware values, null input, or fewer than 6 bytes give 0.
     */
    public final int getSensorFamily(byte[] patchInfo) {
        if (patchInfo == null || patchInfo.length < 6) {
            return 0;
        } else {
            final int hdVersion = (patchInfo[2] >> 4) & 0xf;
            final int swVersion = patchInfo[2] & 0xf;
            if (hdVersion == 3) {
                return (swVersion < 9) ? 1 : 2;
            } else if (hdVersion == 7) {
                return (swVersion < 4) ? 1 : 2;
            }
        }
        return 0;
    }

    public final void reportPatchEvents(String sensorId, List<PatchEvent> patchEvents) {
        // report in ascending order by patchEventId
        Collections.sort(patchEvents, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                PatchEvent pe1 = (PatchEvent) o1;
                PatchEvent pe2 = (PatchEvent) o2;
                return (pe1.getId() == pe2.getId()) ? 0 : ((pe1.getId() > pe2.getId()) ? 1 : -1);
            }
        });
        for (PatchEvent pe : patchEvents) {
            // Events are logged one at a time in ascending id order, each with its error code.
            eventLogger.logPatchEvent(sensorId, pe.getId(), pe.getErrorCode());
        }
    }

    /**
     * Called after each raw scan or stream is stored. The purge limit is the current UTC millis
     * minus startTimeMillis.
     */
    public final void updateTimeOffset(final T clockTimeUtc) {
        final long difference = this.timeAdapter.toMillis(clockTimeUtc) - this.startTimeMillis;
        this.database.purgeOlderThan(difference);
    }

    /**
     * Reads regions until the algorithm returns no next region. It passes the algorithm the bytes
     * read so far and the count of regions read, and copies each region's bytes to its start
     * address. A failed read returns null, and the partial buffer is discarded.
     */
    public final byte[] readMemory(Tag tag, byte[] uid, byte[] patchInfo, NfcRepository reader) {
        byte[] readMemory = new byte[this.scanner.getTotalMemorySize()];
        int readRegion = 0;
        while (true) {
            final MemoryRegion region = this.scanner.getNextRegionToRead(uid, patchInfo, readMemory, readRegion);
            if (region == null) {
                return readMemory;
            }
            ++readRegion;
            final int startAddress = region.getStartAddress();
            final byte[] rawData = reader.readRegion(tag, startAddress, region.getNumberOfBytes());
            if (rawData == null) {
                return null;
            } else {
                for (int i = 0; i < rawData.length; ++i) {
                    readMemory[startAddress + i] = rawData[i];
                }
            }
        }
    }

    /**
     * Does nothing until a scan has chosen a reader.
     */
    public void cancel() {
        if (this.activeReader != null) {
            this.activeReader.cancel();
        }
    }

    /**
     * Builds the caller-facing reading from the stored row, turning UTC and local millis back into
     * T, and attaches the given session and nfcTrusted flag.
     */
    public final ActivationResult<T> toReadingWrapper(final RealTimeReadingEntity reading, final Sensor<T> sessionEntry, boolean nfcTrusted) {
        final T clockTime = this.timeAdapter.fromMillis(reading.getTimestampUTC());
        final T clockLocalTime = this.timeAdapter.fromMillisInZone(reading.getTimestampUTC(), reading.getTimestampLocal(), reading.getTimeZone());
        final ActivationResult<T> reading2 = new ActivationResult<T>(
                reading.getReadingId(),
                sessionEntry,
                clockTime,
                clockLocalTime,
                reading.getTimeZone(),
                reading.getGlucoseValue(),
                reading.getRateOfChange(),
                reading.getTrendArrow(),
                reading.isActionable(),
                reading.getAlarm(),
                reading.getTimeChangeBefore(),
                nfcTrusted
        );
        return reading2;
    }

    /**
     * Thrown by activate for result ordinal 1. It carries the streaming payload, the 2010-based
     * timestamp it was built for, the personalization index used in place of the streaming key,
     * and the measurement state from the processing exception.
     */
    public static class ActivationException extends Exception {
        private final byte personalizationIndex;
        private final byte[] enableStreamingPayload;
        private final int enableStreamingTimestamp;
        private final byte[] newMeasurementState;

        public ActivationException(byte personalizationIndex, byte[] enableStreamingPayload,
                                   int enableStreamingTimestamp, byte[] newMeasurementState) {
            this.personalizationIndex = personalizationIndex;
            this.enableStreamingPayload = enableStreamingPayload;
            this.enableStreamingTimestamp = enableStreamingTimestamp;
            this.newMeasurementState = newMeasurementState;
        }

        public byte[] getEnableStreamingPayload() {
            return enableStreamingPayload;
        }

        public int getEnableStreamingTimestamp() {
            return enableStreamingTimestamp;
        }

        public byte[] getNewMeasurementState() {
            return newMeasurementState;
        }

        public byte getPersonalizationIndex() {
            return personalizationIndex;
        }
    }

}
