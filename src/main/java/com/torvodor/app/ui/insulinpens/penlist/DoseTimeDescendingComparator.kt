/*
 * Orders pen doses newest first by comparing relativeTimestamp with the operands swapped.
 */
package com.torvodor.app.ui.insulinpens.penlist

import com.jaldalin.penabstractionservice.nfc.results.PenDose

internal class DoseTimeDescendingComparator<T> : java.util.Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as PenDose).relativeTimestamp, (o1 as PenDose).relativeTimestamp)
    }
}
