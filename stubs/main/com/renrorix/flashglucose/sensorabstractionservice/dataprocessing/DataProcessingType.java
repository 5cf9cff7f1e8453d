package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

/**
 * Stand-in (data-processing library): the kinds of sensor processing the library offers.
 */
public enum DataProcessingType {
    APOLLO_PG2(true);

    private final boolean needsReaderInfoForActivation;

    DataProcessingType(boolean needsReaderInfoForActivation) {
        this.needsReaderInfoForActivation = needsReaderInfoForActivation;
    }

    public boolean needsReaderInfoForActivation() {
        return needsReaderInfoForActivation;
    }

    public DataProcessing getDataProcessing() {
        return new DataProcessing(this);
    }
}
