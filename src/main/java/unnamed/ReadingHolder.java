package unnamed;

import java.util.TimeZone;

/**
 * A glucose reading with the time it was taken.
 */
public interface ReadingHolder<T> {
    T getTime();

    /** The same instant in the time zone the reading was taken in. */
    T getLocalTime();

    TimeZone getTimeZone();

    double getGlucoseValue();

    Sensor<T> getSensor();
}
