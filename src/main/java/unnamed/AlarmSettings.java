package unnamed;

import java.util.Date;
import java.util.TimeZone;

/**
 * The device clock: the current time and the zone the user is in.
 */
public class AlarmSettings {
    public Date currentDate() {
        return new Date();
    }

    public TimeZone currentTimeZone() {
        return TimeZone.getDefault();
    }
}
