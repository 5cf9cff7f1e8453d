package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

/**
 * Stand-in (data-processing library): the warm-up and wear durations a sensor's patch information
 * gives, in minutes.
 */
public final class PatchTimeValues {
    public final int warmupMinutes;
    public final int wearMinutes;

    public PatchTimeValues(int warmupMinutes, int wearMinutes) {
        this.warmupMinutes = warmupMinutes;
        this.wearMinutes = wearMinutes;
    }
}
