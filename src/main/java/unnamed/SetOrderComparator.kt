package unnamed

import com.github.mikephil.charting.data.LineDataSet

/**
 * Orders glucose line segments for drawing: segments whose readings all stay at or below 70 come
 * last, so the low segments are drawn over the others.
 */
class SetOrderComparator(private val lowOnly: Map<LineDataSet, Boolean>) : Comparator<LineDataSet> {
    override fun compare(first: LineDataSet, second: LineDataSet): Int =
        compareValues(lowOnly[first] ?: false, lowOnly[second] ?: false)
}
