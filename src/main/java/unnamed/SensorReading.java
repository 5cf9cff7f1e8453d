/*
 * Immutable current glucose reading: its source sensor, its reading time both as given and as
 * local time with its zone, the glucose value and its rate of change; T is the time type of
 * Sensor<T>.
 */
package unnamed;

import java.util.TimeZone;

/**
 * A current glucose reading taken from a streamed sensor packet.
 */
public class SensorReading<T> {
    public final int id;
    public final Sensor<T> sensor;
    public final T timestamp;
    public final T localReadingTime;
    public final TimeZone timeZone;
    public final double value;
    public final double rateOfChange;

    public SensorReading(int id, Sensor<T> sensor, T readingTime, T localReadingTime, TimeZone timeZone, double glucoseValue,
                         double rateOfChange) {
        this.id = id;
        this.sensor = sensor;
        // The readingTime argument is kept as timestamp.
        this.timestamp = readingTime;
        this.localReadingTime = localReadingTime;
        this.timeZone = timeZone;
        this.value = glucoseValue;
        this.rateOfChange = rateOfChange;
    }
}
