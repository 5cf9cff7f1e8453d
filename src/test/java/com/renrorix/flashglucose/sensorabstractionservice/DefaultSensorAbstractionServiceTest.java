/*
 * Robolectric tests of DefaultSensorAbstractionService that drive SensorTag tags through
 * ShadowNfcV, with memory images the test writes byte by byte. A Clock subclass supplies the
 * current time, so tests move clock.now forward to pass through warm-up, readings and expiry. Each
 * test activates a sensor through activate, then scans through offMain. The tests check the stored
 * sensor, the latest reading, history and real-time events, the exceptions for refused scans, the
 * streaming payloads and clearing all data.
 */
package com.renrorix.flashglucose.sensorabstractionservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.nfc.Tag;

import com.renrorix.flashglucose.sensorabstractionservice.database.AndroidSqliteDatabase;
import com.renrorix.flashglucose.sensorabstractionservice.database.DatabaseTimestampType;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessing;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingType;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.PatchTimeValues;
import com.renrorix.flashglucose.sensorabstractionservice.mathruntimechecks.DefaultMathRuntimeChecks;
import com.torvodor.app.core.WrongLengthErrorNfcOsFunctions;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standins.sensor.SensorTag;
import standins.sensor.ShadowNfcV;
import unnamed.ActivationResult;
import unnamed.AlarmSettings;
import unnamed.AnalyticsEvent;
import unnamed.AndroidNfcOsFunctions;
import unnamed.HistoricReading;
import unnamed.NfcRepository;
import unnamed.ScanTrackingNfcReader;
import unnamed.Sensor;
import unnamed.Stopwatch;
import unnamed.UserRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcV.class)
public class DefaultSensorAbstractionServiceTest {
    /**
     * The tests expect encodeSerial to turn this uid and the patch info's product family into
     * SERIAL.
     */
    static final byte[] UID = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x07, (byte) 0xE0};
    static final String SERIAL = "0DTAM8DT224";
    /** Its checksum's low byte is 0x84, above 0x7F. */
    static final byte[] STREAMING_UID = {0x2A, (byte) 0x9C, 0x51, 0x03, 0x7F, (byte) 0xB4, 0x07, (byte) 0xE0};
    /** Family 0, US, hardware line 3 version 8, configuration 1, 60 minutes warm-up, 14 days. */
    static final byte[] PATCH_INFO = {0x00, 0x02, 0x38, 0x01, 60, 14};
    /**
     * A fixed UTC start. The Clock begins here and tests only add whole minutes or days, so every
     * expected time is T0 plus an offset.
     */
    static final long T0 = new DateTime(2024, 3, 4, 9, 0, org.joda.time.DateTimeZone.UTC).getMillis();

    final UserRecord user = new UserRecord("user");
    final Clock clock = new Clock();
    AndroidSqliteDatabase database;
    DataProcessing processing;
    NfcRepository nfc;
    DefaultSensorAbstractionService<DateTime> service;

    /**
     * Overrides AlarmSettings' time source: currentDate returns now, which tests move forward. The
     * zone is fixed, so results do not depend on the host's zone.
     */
    static class Clock extends AlarmSettings {
        long now = T0;

        @Override
        public Date currentDate() {
            return new Date(now);
        }

        @Override
        public TimeZone currentTimeZone() {
            return TimeZone.getTimeZone("America/Chicago");
        }
    }

    @Before
    public void setUp() {
        // Creating user "user" here matters, because activate is passed this name's UserRecord and
        // the history and event queries look the user up by the same name.
        database = new AndroidSqliteDatabase("sas-test.db", RuntimeEnvironment.getApplication());
        database.createUser("user");
        processing = DataProcessingType.APOLLO_PG2.getDataProcessing();
        // start does nothing and getElapsed always returns zero, so no real elapsed time reaches
        // the reader.
        Stopwatch stopwatch = new Stopwatch() {
            @Override
            public void start() {
            }

            @Override
            public Duration getElapsed() {
                return Duration.ZERO;
            }
        };
        // AndroidNfcOsFunctions wrapped by WrongLengthErrorNfcOsFunctions, then
        // ScanTrackingNfcReader. Under the ShadowNfcV shadow from @Config the tag reads come from
        // the SensorTag.
        nfc = new NfcRepository(new ScanTrackingNfcReader(new WrongLengthErrorNfcOsFunctions(new AndroidNfcOsFunctions()),
                AnalyticsEvent::new, () -> stopwatch));
        // Later assertions rest on some of these arguments. AlarmConfiguration(70, 240) goes with
        // 130 being GLUCOSE_OK and 62 being LOW_GLUCOSE. ApplicationRegion.US goes with refusing
        // patch info that has a different second byte.
        service = new DefaultSensorAbstractionService<>(ApplicationRegion.US, new unnamed.ReadingCallback<>(), database, processing,
                new DefaultMathRuntimeChecks(), nfc, clock, new AlarmConfiguration(70, 240), new NonActionableConfiguration(true, 40, 400),
                new GlucoseValueRange(40, 500), new AttenuationConfiguration(true, true), TimeUnit.DAYS.toMillis(90), 1, 1, 0, 0, false,
                (sensorId, id, errorCode) -> { });
    }

    /** Memory image: state, minutes since start, trend (newest first, one a minute), history (newest first, one per 15 minutes). */
    static byte[] memory(int state, int minutes, int[] trend, int[] history) {
        // Layout: byte 0 is the state, byte 1 the trend count mod 16, byte 2 the history count mod
        // 32, and bytes 4 and 5 the minutes, low byte first. Four-byte slots follow: 16 trend
        // slots from byte 8, which end at 72, then history slots from byte 72.
        byte[] memory = new byte[DataProcessing.MEMORY_SIZE];
        memory[0] = (byte) state;
        memory[1] = (byte) (trend.length % 16);
        memory[2] = (byte) (history.length % 32);
        memory[4] = (byte) minutes;
        memory[5] = (byte) (minutes >> 8);
        // Input is newest first, and the newest goes in the highest used slot: trend {900, 880}
        // puts 880 at byte 8 and 900 at byte 12.
        for (int k = 0; k < trend.length; k++) {
            put(memory, 8 + 4 * (trend.length - 1 - k), trend[k]);
        }
        for (int k = 0; k < history.length; k++) {
            put(memory, 72 + 4 * (history.length - 1 - k), history[k]);
        }
        return memory;
    }

    /**
     * Writes the raw value's low 16 bits, low byte first. Higher bits are dropped, and a slot's
     * other two bytes stay zero.
     */
    static void put(byte[] memory, int at, int raw) {
        memory[at] = (byte) raw;
        memory[at + 1] = (byte) (raw >> 8);
    }

    /** Scans off the main thread, as the service requires. */
    static <V> V offMain(Callable<V> call) throws Exception {
        // Each call runs on a new single-thread executor and get waits for it. The cause of an
        // ExecutionException is rethrown, so tests catch the service's own exception types.
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /** The first scan of a sensor new to this device, read over NFC the way the app reads it. */
    DefaultSensorAbstractionService.ActivationInfo<DateTime> activate(Tag tag) throws Exception {
        // Patch info and uid are read first because the serial, the time values and readMemory all
        // need them.
        byte[] patchInfo = nfc.readPatchInfo(tag);
        byte[] uid = nfc.readUid(tag);
        String serial = DefaultSensorAbstractionService.encodeSerial(processing.getProductFamily(patchInfo), uid);
        PatchTimeValues times = processing.getPatchTimeValues(patchInfo);
        byte[] scan = service.readMemory(tag, uid, patchInfo, nfc);
        // Both callbacks return true here. streamingPayloadsForAnActiveSensor passes false as the
        // second to get a sensor with no unlock payload.
        return service.activate(user, serial, times.warmupMinutes, times.wearMinutes, uid, patchInfo, scan,
                (sensorId, activationMillis, warmupMillis) -> true, sensorId -> true, null);
    }

    @Test
    public void firstScanOfANewSensorAsksForItsActivation() throws Exception {
        // State 1 with no readings: activation is expected to throw ActivationException carrying
        // an enable-streaming payload, with no sensor stored.
        SensorTag sensor = new SensorTag(UID, PATCH_INFO, memory(1, 0, new int[0], new int[0]));
        try {
            activate(sensor.tag());
            fail();
        } catch (DefaultSensorAbstractionService.ActivationException e) {
            assertNotNull(e.getEnableStreamingPayload());
            assertNull(database.findSensorBySerialNumber(SERIAL));
        }
    }

    @Test
    public void startedSensorIsStoredUnderItsSerialAndIsInWarmup() throws Exception {
        // State 2 at 10 minutes of age, so activation puts the start 10 minutes before T0.
        Tag tag = new SensorTag(UID, PATCH_INFO, memory(2, 10, new int[]{900, 880}, new int[]{850})).tag();
        Sensor<DateTime> sensor = activate(tag).sensor;
        assertEquals(SERIAL, sensor.serialNumber);
        assertEquals(T0 - TimeUnit.MINUTES.toMillis(10), sensor.startDate.getTime());
        SensorEntity stored = database.findSensorBySerialNumber(SERIAL);
        assertEquals(60, stored.getWarmupPeriodInMinutes());
        assertEquals(14 * 24 * 60, stored.getWearDurationInMinutes());

        // At T0 + 20 minutes the sensor is 30 minutes into its 60-minute warm-up. The scan is
        // expected to throw with the warm-up ending at T0 − 10 + 60 = T0 + 50 minutes.
        clock.now += TimeUnit.MINUTES.toMillis(20);
        try {
            offMain(() -> service.scanSensor(tag));
            fail();
        } catch (SensorInWarmupException e) {
            assertEquals(SERIAL, e.<DateTime>getSensor().serialNumber);
            assertEquals(T0 + TimeUnit.MINUTES.toMillis(50), e.<DateTime>getSensor().getWarmupEndTime().getTime());
        }
    }

    @Test
    public void scanAfterWarmupStoresGlucoseTrendAndHistoryAndALaterScanAddsTheNewReadings() throws Exception {
        SensorTag tag = new SensorTag(UID, PATCH_INFO, memory(2, 10, new int[]{900}, new int[]{850}));
        Tag nfcTag = tag.tag();
        Sensor<DateTime> activated = activate(nfcTag).sensor;

        // 110 minutes later the sensor is 120 minutes old: glucose 130 rising 1.5 mg/dL a minute.
        clock.now += TimeUnit.MINUTES.toMillis(110);
        // The trend drops 15 raw per step from the newest value, 1300, back, that is 1.5 in the
        // asserted units per minute. The expected values are a tenth of the raw ones: 1300 gives
        // 130 and 1200 gives 120.
        System.arraycopy(memory(3, 120, new int[]{1300, 1285, 1270, 1255, 1240, 1225, 1210, 1195, 1180, 1165, 1150},
                new int[]{1200, 1100, 1000, 950, 900, 880, 870, 860, 850}), 0, tag.memory, 0, DataProcessing.MEMORY_SIZE);
        Sensor<DateTime> scanned = offMain(() -> service.scanSensor(nfcTag));
        assertEquals(SERIAL, scanned.serialNumber);

        ActivationResult<DateTime> latest = service.getLatestReading(activated);
        assertEquals(130.0, latest.glucoseValue, 1e-9);
        assertEquals(1.5, latest.rateOfChange, 1e-9);
        assertEquals(TrendArrow.RISING, latest.trendArrow);
        assertEquals(Alarm.GLUCOSE_OK, latest.alarm);
        assertEquals(clock.now, latest.readingTime.getMillis());
        // History comes back oldest first: nine points 15 minutes apart span 8 × 15 = 120 minutes
        // and end at the scan time.
        List<HistoricReading<DateTime>> history = historic(ResultFilter.ALL);
        assertEquals(9, history.size());
        assertEquals(120.0, history.get(8).glucoseValue, 1e-9);
        assertEquals(clock.now, history.get(8).readingTime.getMillis());
        assertEquals(clock.now - TimeUnit.MINUTES.toMillis(120), history.get(0).readingTime.getMillis());

        // 15 minutes later one new history value and a new current glucose: 62, falling fast.
        clock.now += TimeUnit.MINUTES.toMillis(15);
        // The new trend starts at 620 and falls 80 raw a minute. History gains a tenth value, 800,
        // expected as 80.
        System.arraycopy(memory(3, 135, new int[]{620, 700, 780, 860, 940, 1020, 1100, 1180},
                new int[]{800, 1200, 1100, 1000, 950, 900, 880, 870, 860, 850}), 0, tag.memory, 0, DataProcessing.MEMORY_SIZE);
        offMain(() -> service.scanSensor(nfcTag));
        latest = service.getLatestReading(activated);
        assertEquals(62.0, latest.glucoseValue, 1e-9);
        assertEquals(TrendArrow.FALLING_QUICKLY, latest.trendArrow);
        // 62 is below the 70 threshold passed to AlarmConfiguration, hence LOW_GLUCOSE.
        assertEquals(Alarm.LOW_GLUCOSE, latest.alarm);
        history = historic(ResultFilter.ALL);
        assertEquals(10, history.size());
        assertEquals(80.0, history.get(9).glucoseValue, 1e-9);
    }

    /**
     * Reads all of the user's historic readings across every time in UTC, filtered and labelled by
     * the filter's database predicates, and builds them into results. events does the same for
     * real-time readings inside a time range.
     */
    List<HistoricReading<DateTime>> historic(ResultFilter filter) throws Exception {
        return service.buildHistoricReadings(database.getHistoricReadingsBetween(database.findUserByName("user"), 0, Long.MAX_VALUE,
                DatabaseTimestampType.UTC, filter.historicDatabasePredicate(database)), filter.historicSelectionLabelingDatabasePredicate(database));
    }

    List<ActivationResult<DateTime>> events(long start, long end, ResultFilter filter) throws Exception {
        return service.buildRealTimeReadings(database.getRealTimeReadingsBetween(database.findUserByName("user"), start, end,
                DatabaseTimestampType.UTC, filter.realTimeDatabasePredicate(database)), filter.realTimeSelectionLabelingDatabasePredicate(database));
    }

    @Test
    public void storedReadingsAndEventsAreQueriedByTimeRangeAndSelection() throws Exception {
        // The state is 3 and the age 100 minutes, so no warm-up applies. Each loop moves the clock
        // 5 minutes and sets the age to 105, 110 and 115, and the test expects three events from
        // the three scans.
        SensorTag tag = new SensorTag(UID, PATCH_INFO, memory(3, 100, new int[]{1000}, new int[]{1000, 990}));
        Tag nfcTag = tag.tag();
        Sensor<DateTime> sensor = activate(nfcTag).sensor;
        for (int scan = 1; scan <= 3; scan++) {
            clock.now += TimeUnit.MINUTES.toMillis(5);
            // Only the low byte changes: 105 to 115 fit in it, and the high byte stays 0.
            tag.memory[4] = (byte) (100 + 5 * scan);
            offMain(() -> service.scanSensor(nfcTag));
        }
        // Nothing is selected until the sensor is made the active one.
        assertTrue(historic(ResultFilter.ONLY_SELECTED).isEmpty());
        assertEquals(2, historic(ResultFilter.ALL).size());
        assertFalse(historic(ResultFilter.ALL).get(0).selected);
        assertEquals(3, events(0, Long.MAX_VALUE, ResultFilter.ALL).size());

        // After endSensorSession the test expects both history points selected and
        // getRemainingLife to return 1.
        service.endSensorSession(sensor);
        assertEquals(1, service.getRemainingLife(sensor));
        assertEquals(2, historic(ResultFilter.ONLY_SELECTED).size());
        assertTrue(historic(ResultFilter.ALL).get(1).selected);
        // Scans happened at T0 + 5, 10 and 15 minutes. The window from 10 to 15 returning two
        // events, the earlier first, shows that both ends are included.
        List<ActivationResult<DateTime>> window = events(T0 + TimeUnit.MINUTES.toMillis(10), T0 + TimeUnit.MINUTES.toMillis(15),
                ResultFilter.ONLY_SELECTED);
        assertEquals(2, window.size());
        assertTrue(window.get(0).selected);
        assertEquals(T0 + TimeUnit.MINUTES.toMillis(10), window.get(0).readingTime.getMillis());
    }

    @Test
    public void scansThatTheServiceRefuses() throws Exception {
        // Same UID and patch info, but activate was never called, so the scan is refused as not
        // active.
        Tag notActivatedHere = new SensorTag(UID, PATCH_INFO, memory(3, 500, new int[]{1000}, new int[]{1000})).tag();
        try {
            offMain(() -> service.scanSensor(notActivatedHere));
            fail();
        } catch (SensorNotActiveException expected) {
        }
        SensorTag silent = new SensorTag(UID, PATCH_INFO, memory(3, 500, new int[]{1000}, new int[]{1000}));
        Tag silentTag = silent.tag();
        // Turning answering off after the tag is made leaves it silent. The scan is then expected
        // to fail with SensorRfTransmissionErrorException.
        silent.answering = false;
        try {
            offMain(() -> service.scanSensor(silentTag));
            fail();
        } catch (SensorRfTransmissionErrorException expected) {
        }
        // The second patch-info byte is 0x01 instead of PATCH_INFO's 0x02. Under the US region the
        // scan must throw SensorNotCompatibleException.
        Tag european = new SensorTag(UID, new byte[]{0x00, 0x01, 0x38, 0x01, 60, 14}, memory(3, 500, new int[]{1000}, new int[0])).tag();
        try {
            offMain(() -> service.scanSensor(european));
            fail();
        } catch (SensorNotCompatibleException expected) {
        }
    }

    @Test
    public void expiredAndTerminatedSensorsAreRefused() throws Exception {
        SensorTag expiring = new SensorTag(UID, PATCH_INFO, memory(3, 100, new int[]{1000}, new int[]{1000}));
        Tag expiringTag = expiring.tag();
        activate(expiringTag);
        // After 14 days, and with the age moved on by 14 × 24 × 60 = 20160 minutes (20260 still
        // fits in 16 bits), the full wear time has passed and the scan must throw
        // SensorExpiredException.
        clock.now += TimeUnit.DAYS.toMillis(14);
        put(expiring.memory, 4, 100 + 14 * 24 * 60);
        try {
            offMain(() -> service.scanSensor(expiringTag));
            fail();
        } catch (SensorExpiredException expected) {
        }

        SensorTag ending = new SensorTag(STREAMING_UID, PATCH_INFO, memory(3, 100, new int[]{1000}, new int[]{1000}));
        Tag endingTag = ending.tag();
        activate(endingTag);
        // With state byte 6, both scans are expected to throw SensorTerminatedException, and the
        // sensor stored under STREAMING_UID's serial is marked as ended early.
        ending.memory[0] = 6;
        for (int scan = 0; scan < 2; scan++) {
            try {
                offMain(() -> service.scanSensor(endingTag));
                fail();
            } catch (SensorTerminatedException expected) {
            }
        }
        assertTrue(database.findSensorBySerialNumber("0PJZH6MDW58").isEndedEarly());
    }

    @Test
    public void streamingPayloadsForAnActiveSensor() throws Exception {
        Tag tag = new SensorTag(STREAMING_UID, PATCH_INFO, memory(3, 100, new int[]{1000}, new int[]{1000})).tag();
        DefaultSensorAbstractionService.ActivationInfo<DateTime> info = activate(tag);
        // The app sends the streaming command and keeps the sensor's authentication data.
        byte[] authData = new byte[12];
        byte[] bleAddress = new byte[6];
        // The 12-byte and 6-byte arrays go into sendCommand and are then saved on the stored
        // sensor as its authentication data and BLE address.
        assertTrue(nfc.sendCommand(tag, info.enableStreamingPayload, authData, bleAddress));
        SensorEntity stored = database.findSensorBySerialNumber(info.sensor.serialNumber);
        stored.setStreamingAuthenticationData(authData);
        stored.setBleAddress(bleAddress);
        database.updateSensor(stored);

        // Each call raises the stored unlock count, so byte 4 reads 1 and then 2. The first four
        // bytes, read low byte first, equal enableStreamingTimestamp from activation.
        byte[] first = service.getStreamingUnlockPayload(info.sensor);
        byte[] second = service.getStreamingUnlockPayload(info.sensor);
        assertEquals(1, first[4]);
        assertEquals(2, second[4]);
        assertEquals(info.enableStreamingTimestamp, java.nio.ByteBuffer.wrap(first, 0, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
        assertEquals(2, database.findSensorBySerialNumber(info.sensor.serialNumber).getStreamingUnlockCount());

        // An eight-byte challenge is expected to give a 19-byte response starting 0x01, 31 and a
        // positive sessionHandle. stopGen2Session then returns 0.
        byte[] response = service.prepareAuthResponse(info.sensor, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        assertEquals(19, response.length);
        assertArrayEquals(new byte[]{0x01, 31}, java.util.Arrays.copyOf(response, 2));
        assertTrue(service.sessionHandle > 0);
        assertEquals(0, service.stopGen2Session(info.sensor, new byte[0]));

        // After a scan the sensor streams: a packet of minute 101 with glucose 104.5.
        clock.now += TimeUnit.MINUTES.toMillis(1);
        offMain(() -> service.scanSensor(tag));
        // The comment above pairs this packet with minute 101 and glucose 104.5, stamped at
        // clock.now, one minute after the scan's clock step.
        unnamed.SensorReading<DateTime> streamed = service.readWithCommand(1, info.sensor, new byte[]{3, 101, 0, 0x15, 0x04, 0, 0});
        assertEquals(104.5, streamed.value, 1e-9);
        assertEquals(clock.now, streamed.timestamp.getMillis());

        SensorTag other = new SensorTag(UID, PATCH_INFO, memory(3, 100, new int[]{1000}, new int[]{1000}));
        // Same serial, but with the plain UID and the second callback returning false. Warm-up 60
        // and wear 20160 minutes match PATCH_INFO, and this sensor gets a null unlock payload.
        Sensor<DateTime> notStreaming = service.activate(user, SERIAL, 60, 20160, UID, PATCH_INFO, service.readMemory(other.tag(), UID,
                PATCH_INFO, nfc), (a, b, c) -> true, sensorId -> false, null).sensor;
        assertNull(service.getStreamingUnlockPayload(notStreaming));
    }

    /** Clearing all data, as on sign-out, leaves no current readings and no sensors. */
    @Test
    public void clearingAllDataLeavesNoCurrentReadingsOrSensors() throws Exception {
        Tag tag = new SensorTag(STREAMING_UID, PATCH_INFO, memory(3, 100, new int[]{1000}, new int[]{1000})).tag();
        DefaultSensorAbstractionService.ActivationInfo<DateTime> info = activate(tag);
        clock.now += TimeUnit.MINUTES.toMillis(1);
        offMain(() -> service.scanSensor(tag));
        service.readWithCommand(1, info.sensor, new byte[]{3, 101, 0, 0x15, 0x04, 0, 0});
        // The streamed packet leaves one current reading. After clearAllData both the
        // current-reading and sensor tables are expected to be empty.
        assertEquals(1, database.currentReadingDao.countOf());
        database.clearAllData();
        assertEquals(0, database.currentReadingDao.countOf());
        assertEquals(0, database.sensorDao.countOf());
    }
}
