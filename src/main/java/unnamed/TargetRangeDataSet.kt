package unnamed

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

/**
 * A filled band between two lines: the data set's own entries are its upper edge, band entries
 * its lower edge (the same count, at the same times). The renderer closes the fill along the
 * band instead of down to the axis.
 */
class TargetRangeDataSet(upper: List<Entry>, private val band: List<Entry>, label: String?) :
    LineDataSet(upper, label) {

    /** The lower-edge entry at the given index, or null past its end. */
    fun getBandEntryForIndex(index: Int): Entry? = band.getOrNull(index)
}
