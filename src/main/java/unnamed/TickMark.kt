package unnamed

/**
 * A tick of a graph axis at the given value (a time in milliseconds on the x axis, a glucose value
 * on the y axis); major ticks are the labelled ones.
 */
class TickMark(val time: Long, val major: Boolean)
