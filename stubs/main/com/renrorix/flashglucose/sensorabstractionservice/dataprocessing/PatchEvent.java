package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

/**
 * Stand-in (data-processing library): an event the sensor reports about itself.
 */
public final class PatchEvent {
    private final int id;
    private final int errorCode;

    public PatchEvent(int id, int errorCode) {
        this.id = id;
        this.errorCode = errorCode;
    }

    public int getId() {
        return id;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
