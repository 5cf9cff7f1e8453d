/*
 * Wraps one list of Joda LocalDate values; as a data class, its equality compares that list.
 */
package unnamed

import org.joda.time.LocalDate

data class CalendarModel(val daysWithData: List<LocalDate>)
