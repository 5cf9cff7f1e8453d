package unnamed

import org.joda.time.DateTime

/**
 * Orders logbook times by instant, oldest first.
 */
object EntryTimeComparator : Comparator<DateTime> {
    override fun compare(a: DateTime, b: DateTime): Int = a.compareTo(b)
}
