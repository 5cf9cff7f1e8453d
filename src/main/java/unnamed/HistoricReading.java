/*
 * Holds one stored sensor reading as immutable fields and serves it through ReadingHolder, so
 * generic reading code such as HourlyBucket.add can take its glucose value and local date. The
 * getters return the fields unchanged, while id, encodedId, timeOffset and selected are read
 * straight from the fields.
 */
package unnamed;

import java.util.TimeZone;

/**
 * A stored historic reading of a sensor. selected tells whether it lies in a selection range of
 * its sensor.
 */
public class HistoricReading<T> implements ReadingHolder<T> {
    public final int id;
    public final long encodedId;
    public final Sensor<T> sensor;
    public final T readingTime;
    public final T localReadingTime;
    public final TimeZone timeZone;
    public final double glucoseValue;
    /**
     * Kept only as given: none of the getters adds it to readingTime or localReadingTime.
     */
    public final long timeOffset;
    public final boolean selected;

    public HistoricReading(int id, long encodedId, Sensor<T> sensor, T readingTime, T localReadingTime, TimeZone timeZone,
                           double glucoseValue, long timeOffset, boolean selected) {
        this.id = id;
        this.encodedId = encodedId;
        this.sensor = sensor;
        this.readingTime = readingTime;
        this.localReadingTime = localReadingTime;
        this.timeZone = timeZone;
        this.glucoseValue = glucoseValue;
        this.timeOffset = timeOffset;
        this.selected = selected;
    }

    @Override
    public T getTime() {
        return readingTime;
    }

    /**
     * Returns the field passed to the constructor, not a time derived from readingTime and
     * timeZone, so the two agree only if the caller made them agree.
     */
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
