package unnamed

/**
 * A point of the daily patterns graph: a time of day in milliseconds and a glucose value, where 0
 * marks a gap.
 */
data class ChartPoint(val time: Long, val value: Int)
