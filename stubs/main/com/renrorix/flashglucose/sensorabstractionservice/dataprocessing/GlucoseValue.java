package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

/**
 * Stand-in (data-processing library): one glucose value, its sensor minute id and its data quality
 * bits.
 */
public final class GlucoseValue {
    private final int id;
    private final int dataQuality;
    private final double value;

    public GlucoseValue(int id, int dataQuality, double value) {
        this.id = id;
        this.dataQuality = dataQuality;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getDataQuality() {
        return dataQuality;
    }

    public double getValue() {
        return value;
    }
}
