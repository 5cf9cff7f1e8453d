package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

/**
 * Stand-in (data-processing library): the sensor configuration the application supports.
 */
public final class DataProcessingSupportedSensorConfig {
    public final int version;
    public final int revision;
    public final int flags;

    public DataProcessingSupportedSensorConfig(int version, int revision, int flags) {
        this.version = version;
        this.revision = revision;
        this.flags = flags;
    }
}
