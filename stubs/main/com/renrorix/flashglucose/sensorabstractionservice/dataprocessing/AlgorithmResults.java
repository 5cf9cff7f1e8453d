/*
 * An immutable holder whose constructor stores all eight values without checks, keeping the
 * history list as passed rather than copying it.
 */
package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

import com.renrorix.flashglucose.sensorabstractionservice.Alarm;
import com.renrorix.flashglucose.sensorabstractionservice.TrendArrow;

import java.util.List;

/**
 * Stand-in (data-processing library): what one scan or stream packet yields.
 */
public final class AlgorithmResults {
    private final GlucoseValue realTimeGlucose;
    private final List<GlucoseValue> historicGlucose;
    private final double rateOfChange;
    private final TrendArrow trendArrow;
    private final Alarm alarm;
    private final boolean isActionable;
    private final int esaMinutesToWait;
    private final boolean lsaDetected;

    public AlgorithmResults(GlucoseValue realTimeGlucose, List<GlucoseValue> historicGlucose, double rateOfChange,
                            TrendArrow trendArrow, Alarm alarm, boolean isActionable, int esaMinutesToWait, boolean lsaDetected) {
        this.realTimeGlucose = realTimeGlucose;
        this.historicGlucose = historicGlucose;
        this.rateOfChange = rateOfChange;
        this.trendArrow = trendArrow;
        this.alarm = alarm;
        this.isActionable = isActionable;
        this.esaMinutesToWait = esaMinutesToWait;
        this.lsaDetected = lsaDetected;
    }

    public GlucoseValue getRealTimeGlucose() {
        return realTimeGlucose;
    }

    public List<GlucoseValue> getHistoricGlucose() {
        return historicGlucose;
    }

    public double getRateOfChange() {
        return rateOfChange;
    }

    public TrendArrow getTrendArrow() {
        return trendArrow;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public boolean getIsActionable() {
        return isActionable;
    }

    public int getEsaMinutesToWait() {
        return esaMinutesToWait;
    }

    public boolean getLsaDetected() {
        return lsaDetected;
    }
}
