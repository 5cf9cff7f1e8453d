package unnamed;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.Date;
import java.util.TimeZone;

/**
 * The service's time adapter for Joda DateTime. Millisecond values are wall-clock readings: a
 * DateTime in UTC gives UTC millis, one in a local zone gives the local clock's millis. Elapsed
 * seconds count from the start of the given year on that same clock.
 */
@SuppressWarnings("unchecked")
public class ReadingCallback<T> {

    public static DateTimeZone toDateTimeZone(TimeZone timeZone) {
        return DateTimeZone.forTimeZone(timeZone);
    }

    public T fromDate(Date date, TimeZone timeZone) {
        return (T) new DateTime(date.getTime(), toDateTimeZone(timeZone));
    }

    /**
     * Reads the clock time of the value as a time in the given zone.
     */
    public Date toDate(T time, TimeZone timeZone) {
        return ((DateTime) time).toLocalDateTime().toDateTime(toDateTimeZone(timeZone)).toDate();
    }

    public long toMillis(T time) {
        return ((DateTime) time).toLocalDateTime().toDateTime(DateTimeZone.UTC).getMillis();
    }

    public T fromMillis(long millisUtc) {
        return (T) new DateTime(millisUtc, DateTimeZone.UTC);
    }

    public T fromMillisInZone(long millisUtc, long millisLocal, TimeZone timeZone) {
        return (T) new DateTime(millisUtc, toDateTimeZone(timeZone));
    }

    public int toElapsedSeconds(T time, int fromYear) {
        return (int) Math.floorDiv(toMillis(time) - startOfYear(fromYear), 1000L);
    }

    public T fromElapsedSeconds(int seconds, int fromYear) {
        return (T) new DateTime(startOfYear(fromYear) + seconds * 1000L, DateTimeZone.UTC);
    }

    public void requireUtc(T time, String message) {
        if (!DateTimeZone.UTC.equals(((DateTime) time).getZone())) {
            throw new IllegalArgumentException(message);
        }
    }

    public void requireSameZone(T first, T second, String message) {
        if (!((DateTime) first).getZone().equals(((DateTime) second).getZone())) {
            throw new IllegalArgumentException(message);
        }
    }

    private static long startOfYear(int year) {
        return new DateTime(year, 1, 1, 0, 0, DateTimeZone.UTC).getMillis();
    }
}
