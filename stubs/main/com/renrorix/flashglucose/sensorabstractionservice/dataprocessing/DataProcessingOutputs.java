package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

/**
 * Stand-in (data-processing library): the result of processing one streamed packet.
 */
public class DataProcessingOutputs {
    public final byte[] measurementState;
    public final boolean sensorEnded;
    public final AlgorithmResults results;

    public DataProcessingOutputs(byte[] measurementState, boolean sensorEnded, AlgorithmResults results) {
        this.measurementState = measurementState;
        this.sensorEnded = sensorEnded;
        this.results = results;
    }
}
