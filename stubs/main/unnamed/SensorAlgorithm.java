package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.AlarmConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.ApplicationRegion;
import com.renrorix.flashglucose.sensorabstractionservice.AttenuationConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.GlucoseValueRange;
import com.renrorix.flashglucose.sensorabstractionservice.NonActionableConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingException;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingOutputs;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingScanOutputs;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingSupportedSensorConfig;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.MemoryRegion;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.PatchTimeValues;

/**
 * Stand-in: the interface of the sensor's data-processing library (a native library in the
 * product), with the members the sensor abstraction service calls. Implemented by the stand-in
 * DataProcessing.
 */
public interface SensorAlgorithm {
    void setMaxAlgorithmVersion(int maxAlgorithmVersion);

    void enableDebugLogging();

    boolean isPatchSupported(byte[] patchInfo, DataProcessingSupportedSensorConfig supportedSensor, ApplicationRegion region);

    int getProductFamily(byte[] patchInfo);

    PatchTimeValues getPatchTimeValues(byte[] patchInfo);

    int getTotalMemorySize();

    MemoryRegion getNextRegionToRead(byte[] uid, byte[] patchInfo, byte[] memory, int regionIndex);

    DataProcessingScanOutputs processScan(AlarmConfiguration alarmConfiguration, NonActionableConfiguration nonActionableConfiguration,
                                          GlucoseValueRange glucoseValueRange, AttenuationConfiguration attenuationConfiguration,
                                          byte[] uid, byte[] patchInfo, byte[] memory, int sensorStartTime, int scanTime,
                                          int warmupMinutes, int wearMinutes, int localOffset, byte[] measurementState,
                                          byte[] attenuationState, byte[] compositeState) throws DataProcessingException;

    DataProcessingOutputs processStream(AlarmConfiguration alarmConfiguration, NonActionableConfiguration nonActionableConfiguration,
                                        GlucoseValueRange glucoseValueRange, AttenuationConfiguration attenuationConfiguration,
                                        byte[] uid, byte[] patchInfo, byte unlockCount, byte[] streamData, int sensorStartTime,
                                        int readingTime, int warmupMinutes, int wearMinutes, byte[] measurementState,
                                        byte[] attenuationState, byte[] compositeState) throws DataProcessingException;

    byte[] activationComplete(int sensorStartTime, byte[] uid, byte[] measurementState);

    byte getActivationCommand(byte[] patchInfo);

    byte[] getActivationPayload(byte[] uid, byte[] patchInfo, byte personalizationIndex);

    boolean getNeedsReaderInfoForActivation();

    byte[] getEnableStreamingPayload(byte[] uid, byte[] patchInfo, byte personalizationIndex, int enableStreamingTimestamp);

    byte[] getStreamingUnlockPayload(byte[] uid, byte[] patchInfo, byte unlockCount, int enableStreamingTimestamp, int personalizationIndex);

    long getStatusCode(String serialNumber, int sensorStartTime, int lastReadingTime, int now, long encodedSensorId);
}
