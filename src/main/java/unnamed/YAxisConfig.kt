package unnamed

/**
 * The glucose axis of a graph: its range, its title, its ticks and whether room is left above the
 * plot for the note header.
 */
class YAxisConfig(
    val maxValue: Int,
    val minValue: Int,
    val title: String?,
    val labels: List<TickMark>,
    val showsHeader: Boolean = false
) {
    val max: Float
        get() = maxValue.toFloat()
    val min: Float
        get() = minValue.toFloat()
}
