/*
 * Holds one reading as a Serializable value whose fields are all final, and serves it through
 * ReadingHolder. getTime returns readingTime and getLocalTime returns localReadingTime; the zone,
 * glucose and sensor come straight from their fields. T is the type of both times and the sensor's
 * type parameter.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.Alarm;
import com.renrorix.flashglucose.sensorabstractionservice.TrendArrow;

import java.util.TimeZone;

/**
 * A stored real-time reading: the glucose of a scan with its trend and alarm. selected tells
 * whether it lies in a selection range of its sensor.
 */
public class ActivationResult<T> implements java.io.Serializable, ReadingHolder<T> {
    public final int id;
    /**
     * Serializing this object succeeds only if the sensor, both times, the trend arrow and the
     * alarm are serializable too; TimeZone already is.
     */
    public final Sensor<T> sensor;
    public final T readingTime;
    public final T localReadingTime;
    public final TimeZone timeZone;
    public final double glucoseValue;
    public final double rateOfChange;
    public final TrendArrow trendArrow;
    public final boolean isActionable;
    public final Alarm alarm;
    public final long timeOffset;
    public final boolean selected;

    /**
     * Nothing is checked or copied: a null sensor, time, zone, trend or alarm is stored as given
     * and comes back unchanged from the getters.
     */
    public ActivationResult(int id, Sensor<T> sensor, T readingTime, T localReadingTime, TimeZone timeZone, double glucoseValue,
                            double rateOfChange, TrendArrow trendArrow, boolean isActionable, Alarm alarm, long timeOffset,
                            boolean selected) {
        this.id = id;
        this.sensor = sensor;
        this.readingTime = readingTime;
        this.localReadingTime = localReadingTime;
        this.timeZone = timeZone;
        this.glucoseValue = glucoseValue;
        this.rateOfChange = rateOfChange;
        this.trendArrow = trendArrow;
        this.isActionable = isActionable;
        this.alarm = alarm;
        this.timeOffset = timeOffset;
        this.selected = selected;
    }

    @Override
    public T getTime() {
        return readingTime;
    }

    @Override
    public T getLocalTime() {
        return localReadingTime;
    }

    @Override
    public TimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public double getGlucoseValue() {
        return glucoseValue;
    }

    @Override
    public Sensor<T> getSensor() {
        return sensor;
    }
}
