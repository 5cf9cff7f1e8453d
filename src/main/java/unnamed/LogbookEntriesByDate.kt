/*
 * Groups logbook entries by calendar day, keeping the days in ascending order.
 */
package unnamed

import com.torvodor.app.ui.logbook.LogbookEntry
import org.joda.time.LocalDate
import java.util.TreeMap

class LogbookEntriesByDate {
    /**
     * TreeMap keeps the keys sorted by LocalDate, so dates is in ascending order.
     */
    private val entriesByDate: MutableMap<LocalDate, List<LogbookEntry<Timestamped>>?> = TreeMap<LocalDate, List<LogbookEntry<Timestamped>>?>()

    internal fun add(entry: LogbookEntry<Timestamped>) {
        val localDate = entry.entryDateTime.toLocalDate()
        // Copies the stored list rather than changing it in place, so lists already handed out
        // stay the same.
        val entries = if (entriesByDate[localDate] != null) entriesByDate[localDate]?.toMutableList() else ArrayList()
        // Inserts at index 0, so the entry added last for a day comes first.
        entries!!.add(0, entry)
        entriesByDate[localDate] = entries
    }

    internal val dates: List<LocalDate>
        get() = entriesByDate.keys.toList()

    internal fun getEntriesForDate(date: LocalDate?): List<LogbookEntry<Timestamped>> {
        // Returns a copy, and an empty list for an unknown or null date.
        return if (entriesByDate[date] != null) entriesByDate[date]?.toList()!! else emptyList()
    }
}
