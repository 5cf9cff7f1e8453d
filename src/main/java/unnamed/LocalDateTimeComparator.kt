/*
 * Orders Joda DateTime values by their local wall-clock fields and ignores their time zones.
 */
package unnamed

import org.joda.time.DateTime
import java.util.Comparator

object LocalDateTimeComparator : Comparator<DateTime> {
    /**
     * Example: 10:00 at +02:00 is 08:00 UTC, which is earlier than 09:00 UTC by instant, but the
     * local fields compare as 10:00 > 09:00, so the result is positive.
     */
    override fun compare(lhs: DateTime, rhs: DateTime): Int {
        return lhs.toLocalDateTime().compareTo(rhs.toLocalDateTime())
    }
}
