package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

import java.util.List;

/**
 * Stand-in (data-processing library): the result of processing one scan of sensor memory.
 * elapsedSeconds is the sensor's start and sensorElapsedSeconds the reading's time, both in
 * seconds since 2010.
 */
public final class DataProcessingScanOutputs extends DataProcessingOutputs {
    public final int elapsedSeconds;
    public final int sensorElapsedSeconds;
    public final List<PatchEvent> patchEvents;
    public final byte streamingKey;
    public final byte[] compositeState;
    public final byte[] attenuationState;

    public DataProcessingScanOutputs(byte[] measurementState, boolean sensorEnded, AlgorithmResults results, int elapsedSeconds,
                                     int sensorElapsedSeconds, List<PatchEvent> patchEvents, byte streamingKey,
                                     byte[] compositeState, byte[] attenuationState) {
        super(measurementState, sensorEnded, results);
        this.elapsedSeconds = elapsedSeconds;
        this.sensorElapsedSeconds = sensorElapsedSeconds;
        this.patchEvents = patchEvents;
        this.streamingKey = streamingKey;
        this.compositeState = compositeState;
        this.attenuationState = attenuationState;
    }
}
