package unnamed;

import org.joda.time.DateTimeZone;

/**
 * The time zone readings are shown in: the device's current zone.
 */
public final class TimeZoneSource {
    public DateTimeZone getTimeZone() {
        return DateTimeZone.getDefault();
    }
}
