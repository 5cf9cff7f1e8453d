package unnamed

import org.joda.time.DateTime

/**
 * A clock change between two readings (a time zone or daylight-saving change, or the clock set
 * back), marked on the graph at affectedTime; breaksLine tells whether the glucose line is cut
 * there.
 */
class TimeChange(
    val before: DateTime,
    val after: DateTime,
    val affectedTime: Long,
    val breaksLine: Boolean,
    val zoneChanged: Boolean
)
