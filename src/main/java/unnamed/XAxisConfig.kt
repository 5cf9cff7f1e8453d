package unnamed

/**
 * The time axis of a graph: its range in milliseconds, its title and its ticks.
 */
class XAxisConfig(val maxTime: Long, val minTime: Long, val title: String, val labels: List<TickMark>) {
    val max: Float
        get() = maxTime.toFloat()
    val min: Float
        get() = minTime.toFloat()
}
