package unnamed;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Static helpers shared across the app.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The clock's current instant in the clock's zone.
     */
    public static DateTime now(AlarmSettings clock) {
        return new DateTime(clock.currentDate().getTime(), DateTimeZone.forTimeZone(clock.currentTimeZone()));
    }

    /**
     * The constant whose serialized value equals number, or null when number is null or no
     * constant has it.
     */
    public static <T extends IdentifiedEnum> T fromSerializedValue(Number number, T[] values) {
        if (number == null) {
            return null;
        }
        for (T value : values) {
            if (value.getSerializedValue() == number.intValue()) {
                return value;
            }
        }
        return null;
    }
}
