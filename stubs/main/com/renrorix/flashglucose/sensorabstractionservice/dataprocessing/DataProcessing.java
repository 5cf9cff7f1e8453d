/*
 * Reads a sensor's state, age and glucose readings out of the byte layouts described below and
 * turns them into results. processScan walks the trend ring backwards from the slot just before
 * the next-write index, does the same for the history ring, and then reverses the history so it
 * runs oldest first. processStream reads a single packet and takes its rate against the previous
 * reading, which it finds in the four-byte measurement state in the form stateOf writes it:
 * minute, then raw value. Both methods reject bad states in checkState before they build any
 * reading, and both share results() for the trend arrow, the alarm and the actionable flag.
 */
package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

import android.content.Context;

import com.renrorix.flashglucose.sensorabstractionservice.Alarm;
import com.renrorix.flashglucose.sensorabstractionservice.AlarmConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.ApplicationRegion;
import com.renrorix.flashglucose.sensorabstractionservice.AttenuationConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.GlucoseValueRange;
import com.renrorix.flashglucose.sensorabstractionservice.NonActionableConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.TrendArrow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import unnamed.Logger;
import unnamed.SensorAlgorithm;

/**
 * Stand-in for the sensor's data-processing library (a native library in the product). It works
 * out its results from the sensor memory and patch information it is given, in this stand-in's own
 * plain format:
 * <ul>
 * <li>patch information (6 bytes): [0] product family, [1] region code, [2] hardware line (high
 * nibble) and version (low nibble), [3] configuration version, [4] warm-up minutes, [5] wear days;</li>
 * <li>memory (200 bytes): header [0] state (1 new, 2 warm-up, 3 active, 4 expired, 5 ended,
 * 6 ended by late signal attenuation, 7 terminated), [1] next trend slot, [2] next history slot,
 * [3] last patch error code (0 none), [4..5] minutes since start; then 16 one-minute trend records
 * at 8 and 32 fifteen-minute history records at 72, each 4 bytes: raw glucose in tenths of mg/dL
 * and data quality bits, both 16-bit little endian. A raw value of 0 is an empty slot: no reading,
 * reported with the invalid-data quality bit.</li>
 * <li>streamed packet (7 bytes): state, minutes since start, raw glucose, data quality.</li>
 * </ul>
 * The alarm is low or high beyond the alarm thresholds, and projected low or high where the trend
 * takes an in-range value past them within 15 minutes.
 */
public class DataProcessing implements SensorAlgorithm {
    public static final int ALGORITHM_VERSION = 1;
    public static final int MEMORY_SIZE = 200;
    private static final int TREND_START = 8;
    private static final int TREND_COUNT = 16;
    private static final int HISTORY_START = 72;
    private static final int HISTORY_COUNT = 32;
    private static final int HISTORY_MINUTES = 15;
    /** An in-range value whose trend crosses an alarm threshold within this time is a projected alarm. */
    private static final int PROJECTION_MINUTES = 15;
    /** The data quality bit (invalid data) of an empty slot: no reading. */
    private static final int EMPTY_SLOT = 1 << 15;

    private final DataProcessingType type;
    private int maxAlgorithmVersion = ALGORITHM_VERSION;
    private boolean debugLogging;

    public DataProcessing(DataProcessingType type) {
        this.type = type;
    }

    /**
     * The native library is set up here in the product; the stand-in needs nothing.
     */
    public void initialize(Context context) {
    }

    @Override
    public void setMaxAlgorithmVersion(int maxAlgorithmVersion) {
        this.maxAlgorithmVersion = maxAlgorithmVersion;
    }

    @Override
    public void enableDebugLogging() {
        debugLogging = true;
    }

    @Override
    public boolean isPatchSupported(byte[] patchInfo, DataProcessingSupportedSensorConfig supportedSensor, ApplicationRegion region) {
        return patchInfo != null && patchInfo.length >= 6 && (patchInfo[1] & 0xff) == region.getPatchRegion()
                && (patchInfo[3] & 0xff) <= supportedSensor.version;
    }

    @Override
    public int getProductFamily(byte[] patchInfo) {
        return patchInfo[0] & 0xff;
    }

    @Override
    public PatchTimeValues getPatchTimeValues(byte[] patchInfo) {
        if (patchInfo == null || patchInfo.length < 6) {
            return null;
        }
        return new PatchTimeValues(patchInfo[4] & 0xff, (patchInfo[5] & 0xff) * 24 * 60);
    }

    @Override
    public int getTotalMemorySize() {
        return MEMORY_SIZE;
    }

    /**
     * The header first; the records only when the header shows a started sensor.
     */
    @Override
    public MemoryRegion getNextRegionToRead(byte[] uid, byte[] patchInfo, byte[] memory, int regionIndex) {
        if (regionIndex == 0) {
            return new MemoryRegion(0, TREND_START);
        }
        if (regionIndex == 1 && memory[0] != 1) {
            return new MemoryRegion(TREND_START, MEMORY_SIZE - TREND_START);
        }
        return null;
    }

    @Override
    public DataProcessingScanOutputs processScan(AlarmConfiguration alarmConfiguration, NonActionableConfiguration nonActionableConfiguration,
                                                 GlucoseValueRange glucoseValueRange, AttenuationConfiguration attenuationConfiguration,
                                                 byte[] uid, byte[] patchInfo, byte[] memory, int sensorStartTime, int scanTime,
                                                 int warmupMinutes, int wearMinutes, int localOffset, byte[] measurementState,
                                                 byte[] attenuationState, byte[] compositeState) throws DataProcessingException {
        final int state = memory[0] & 0xff;
        final int age = word(memory, 4);
        final byte key = personalizationIndex(uid);
        final List<PatchEvent> events = new ArrayList<>();
        if (memory[3] != 0) {
            events.add(new PatchEvent(age, memory[3] & 0xff));
        }
        checkState(state, events, key, stateOf(age, 0));

        final List<GlucoseValue> trend = new ArrayList<>();
        final int newestTrend = ((memory[1] & 0xff) + TREND_COUNT - 1) % TREND_COUNT;
        for (int k = 0; k < TREND_COUNT && age - k >= 0; k++) {
            final int at = TREND_START + 4 * ((newestTrend - k + TREND_COUNT) % TREND_COUNT);
            if (word(memory, at) != 0 || k == 0) {
                trend.add(value(age - k, memory, at, glucoseValueRange));
            }
        }
        final List<GlucoseValue> history = new ArrayList<>();
        final int newestHistory = ((memory[2] & 0xff) + HISTORY_COUNT - 1) % HISTORY_COUNT;
        final int newestHistoryId = age - age % HISTORY_MINUTES;
        for (int k = 0; k < HISTORY_COUNT && newestHistoryId - HISTORY_MINUTES * k >= 0; k++) {
            final int at = HISTORY_START + 4 * ((newestHistory - k + HISTORY_COUNT) % HISTORY_COUNT);
            if (word(memory, at) != 0) {
                history.add(value(newestHistoryId - HISTORY_MINUTES * k, memory, at, glucoseValueRange));
            }
        }
        Collections.reverse(history);

        final GlucoseValue realTime = trend.get(0);
        GlucoseValue oldest = null;
        for (GlucoseValue value : trend) {
            if (value.getDataQuality() == 0) {
                oldest = value;
            }
        }
        final double rate = realTime.getDataQuality() == 0 && oldest != null && oldest.getId() < realTime.getId()
                ? (realTime.getValue() - oldest.getValue()) / (realTime.getId() - oldest.getId()) : Double.NaN;
        final AlgorithmResults results = results(realTime, history, rate, state, alarmConfiguration, nonActionableConfiguration,
                attenuationConfiguration);
        if (debugLogging) {
            Logger.debug("processScan: state %d, minute %d, glucose %.1f, %d historic", state, age, realTime.getValue(), history.size());
        }
        return new DataProcessingScanOutputs(stateOf(age, word(memory, TREND_START + 4 * newestTrend)), state == 5 || state == 6, results,
                scanTime - age * 60, sensorStartTime != 0 ? sensorStartTime + age * 60 : scanTime, events, key,
                new byte[]{(byte) state, memory[1], memory[2]}, new byte[]{(byte) (results.getLsaDetected() ? 1 : 0)});
    }

    @Override
    public DataProcessingOutputs processStream(AlarmConfiguration alarmConfiguration, NonActionableConfiguration nonActionableConfiguration,
                                               GlucoseValueRange glucoseValueRange, AttenuationConfiguration attenuationConfiguration,
                                               byte[] uid, byte[] patchInfo, byte unlockCount, byte[] streamData, int sensorStartTime,
                                               int readingTime, int warmupMinutes, int wearMinutes, byte[] measurementState,
                                               byte[] attenuationState, byte[] compositeState) throws DataProcessingException {
        if (streamData == null || streamData.length < 7) {
            throw new DataProcessingException(DataProcessingException.ResultCode.CORRUPT_DATA, new ArrayList<>(),
                    personalizationIndex(uid), measurementState);
        }
        final int state = streamData[0] & 0xff;
        final int age = word(streamData, 1);
        checkState(state, new ArrayList<>(), personalizationIndex(uid), measurementState);
        final GlucoseValue realTime = value(age, streamData, 3, glucoseValueRange);
        double rate = Double.NaN;
        if (measurementState != null && measurementState.length >= 4 && word(measurementState, 0) < age
                && word(measurementState, 2) != 0 && realTime.getDataQuality() == 0) {
            rate = (realTime.getValue() - word(measurementState, 2) / 10.0) / (age - word(measurementState, 0));
        }
        return new DataProcessingOutputs(stateOf(age, word(streamData, 3)), state == 5 || state == 6,
                results(realTime, new ArrayList<>(), rate, state, alarmConfiguration, nonActionableConfiguration, attenuationConfiguration));
    }

    @Override
    public byte[] activationComplete(int sensorStartTime, byte[] uid, byte[] measurementState) {
        return measurementState == null ? null : measurementState.clone();
    }

    @Override
    public byte getActivationCommand(byte[] patchInfo) {
        return (byte) 0xA0;
    }

    @Override
    public byte[] getActivationPayload(byte[] uid, byte[] patchInfo, byte personalizationIndex) {
        final CRC32 crc = new CRC32();
        crc.update(uid);
        crc.update(personalizationIndex);
        return new byte[]{personalizationIndex, (byte) crc.getValue(), (byte) (crc.getValue() >> 8)};
    }

    @Override
    public boolean getNeedsReaderInfoForActivation() {
        return type.needsReaderInfoForActivation();
    }

    /**
     * The NFC command that enables streaming: flags, command, manufacturer code, key and time.
     */
    @Override
    public byte[] getEnableStreamingPayload(byte[] uid, byte[] patchInfo, byte personalizationIndex, int enableStreamingTimestamp) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x02).put((byte) 0xA8).put((byte) 0x07)
                .put(personalizationIndex).putInt(enableStreamingTimestamp).array();
    }

    @Override
    public byte[] getStreamingUnlockPayload(byte[] uid, byte[] patchInfo, byte unlockCount, int enableStreamingTimestamp,
                                            int personalizationIndex) {
        final byte[] head = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putInt(enableStreamingTimestamp)
                .put(unlockCount).put((byte) personalizationIndex).array();
        final byte[] payload = Arrays.copyOf(head, 12);
        System.arraycopy(sha256(uid, head), 0, payload, 6, 6);
        return payload;
    }

    /**
     * Packs the sensor's age and the minutes since its last reading (both in minutes, 20 and 10
     * bits) and 20 bits of the encoded serial into 50 bits.
     */
    @Override
    public long getStatusCode(String serialNumber, int sensorStartTime, int lastReadingTime, int now, long encodedSensorId) {
        final long age = Math.max(0, (now - sensorStartTime) / 60) & 0xFFFFF;
        final long sinceReading = lastReadingTime == 0 ? 0x3FF : Math.min(0x3FF, Math.max(0, (now - lastReadingTime) / 60));
        return age | (sinceReading << 20) | (((encodedSensorId >>> 14) & 0xFFFFF) << 30);
    }

    private void checkState(int state, List<PatchEvent> events, byte key, byte[] measurementState) throws DataProcessingException {
        DataProcessingException.ResultCode code = null;
        if (maxAlgorithmVersion < ALGORITHM_VERSION) {
            code = DataProcessingException.ResultCode.INVALID_INPUT;
        } else if (state == 1) {
            code = DataProcessingException.ResultCode.SENSOR_NOT_STARTED;
        } else if (state == 4) {
            code = DataProcessingException.ResultCode.SENSOR_EXPIRED;
        } else if (state == 7) {
            code = DataProcessingException.ResultCode.SENSOR_TERMINATED;
        } else if (state < 1 || state > 7) {
            code = DataProcessingException.ResultCode.CORRUPT_DATA;
        }
        if (code != null) {
            throw new DataProcessingException(code, events, key, measurementState);
        }
    }

    private static AlgorithmResults results(GlucoseValue realTime, List<GlucoseValue> history, double rate, int state,
                                            AlarmConfiguration alarms, NonActionableConfiguration nonActionable,
                                            AttenuationConfiguration attenuation) {
        final TrendArrow arrow;
        if (Double.isNaN(rate)) {
            arrow = TrendArrow.NOT_DETERMINED;
        } else if (rate < -2) {
            arrow = TrendArrow.FALLING_QUICKLY;
        } else if (rate < -1) {
            arrow = TrendArrow.FALLING;
        } else if (rate <= 1) {
            arrow = TrendArrow.STABLE;
        } else if (rate <= 2) {
            arrow = TrendArrow.RISING;
        } else {
            arrow = TrendArrow.RISING_QUICKLY;
        }
        final double value = realTime.getValue();
        final double projected = Double.isNaN(rate) ? value : value + rate * PROJECTION_MINUTES;
        final Alarm alarm;
        if (realTime.getDataQuality() != 0) {
            alarm = Alarm.NOT_DETERMINED;
        } else if (value < alarms.getLowGlucoseAlarmThreshold()) {
            alarm = Alarm.LOW_GLUCOSE;
        } else if (value > alarms.getHighGlucoseAlarmThreshold()) {
            alarm = Alarm.HIGH_GLUCOSE;
        } else if (projected < alarms.getLowGlucoseAlarmThreshold()) {
            alarm = Alarm.PROJECTED_LOW_GLUCOSE;
        } else if (projected > alarms.getHighGlucoseAlarmThreshold()) {
            alarm = Alarm.PROJECTED_HIGH_GLUCOSE;
        } else {
            alarm = Alarm.GLUCOSE_OK;
        }
        final boolean actionable = !nonActionable.isEnabled() || (arrow != TrendArrow.NOT_DETERMINED
                && value >= nonActionable.getMinimumActionableValue() && value <= nonActionable.getMaximumActionableValue());
        return new AlgorithmResults(realTime, history, Double.isNaN(rate) ? 0.0 : rate, arrow, alarm, actionable, 0,
                state == 6 && attenuation.isLateAttenuationDetection());
    }

    private static GlucoseValue value(int id, byte[] data, int at, GlucoseValueRange range) {
        final double glucose = word(data, at) / 10.0;
        final double clamped = Math.max(range.getMinimumGlucoseValue(), Math.min(range.getMaximumGlucoseValue(), glucose));
        return new GlucoseValue(id, word(data, at) == 0 ? EMPTY_SLOT : word(data, at + 2), clamped);
    }

    private static byte[] stateOf(int age, int raw) {
        return new byte[]{(byte) age, (byte) (age >> 8), (byte) raw, (byte) (raw >> 8)};
    }

    private static int word(byte[] data, int at) {
        return (data[at] & 0xff) | ((data[at + 1] & 0xff) << 8);
    }

    private static byte personalizationIndex(byte[] uid) {
        final CRC32 crc = new CRC32();
        crc.update(uid);
        return (byte) (crc.getValue() >> 8);
    }

    private static byte[] sha256(byte[] first, byte[] second) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(first);
            digest.update(second);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
