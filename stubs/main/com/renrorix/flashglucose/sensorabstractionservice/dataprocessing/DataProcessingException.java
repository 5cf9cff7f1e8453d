package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

import java.util.List;

/**
 * Stand-in (data-processing library): a scan or packet that gives no readings, with the reason.
 * The service maps the reasons by their order.
 */
public final class DataProcessingException extends Exception {
    public enum ResultCode {
        NO_ERROR,
        SENSOR_NOT_STARTED,
        CORRUPT_DATA,
        SENSOR_EXPIRED,
        SENSOR_TERMINATED,
        SENSOR_FAILED,
        INVALID_INPUT
    }

    private final ResultCode resultCode;
    private final List<PatchEvent> patchEvents;
    private final byte personalizationIndex;
    private final byte[] measurementState;

    public DataProcessingException(ResultCode resultCode, List<PatchEvent> patchEvents, byte personalizationIndex,
                                   byte[] measurementState) {
        super(resultCode.name());
        this.resultCode = resultCode;
        this.patchEvents = patchEvents;
        this.personalizationIndex = personalizationIndex;
        this.measurementState = measurementState;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public List<PatchEvent> getPatchEvents() {
        return patchEvents;
    }

    public byte getPersonalizationIndex() {
        return personalizationIndex;
    }

    public byte[] getMeasurementState() {
        return measurementState;
    }
}
