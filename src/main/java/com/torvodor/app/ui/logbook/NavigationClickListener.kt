/*
 * Click handler shared by the logbook date bar and arrows. action selects the behavior, and target
 * must be a LogbookListFragment or the cast throws. Action 0 opens a CalendarPickerDialog bounded
 * from today minus 89 days to today plus one and marked with dates that have entries. Actions 1
 * and 2 move selectedDate one day back or forward through onDateSelected, which redraws without
 * reloading.
 */
package com.torvodor.app.ui.logbook

import android.view.View
import org.joda.time.LocalDate
import unnamed.CalendarPickerDialog
import unnamed.Logger as Log

class NavigationClickListener(
    private val action: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val fragment = target as LogbookListFragment
                // 表示当前时间
                val today = fragment.today
                val oldestDate: LocalDate? = today?.minusDays(89)?.toLocalDate()
                val newestDate: LocalDate? = today?.toLocalDate()
                // Without loaded data, no calendar opens at all.
                val dates = fragment.logbookData?.dates ?: return
                val filteredEntryDates = ArrayList<LocalDate>()
                dates.forEach { entry ->
                    if (entry != null && !entry.isBefore(oldestDate) && !entry.isAfter(newestDate)) {
                        filteredEntryDates.add(entry)
                    }
                }
                Log.debug("filteredEntryDates==%s", filteredEntryDates)
                val arg = fragment.today?.plusDays(1)?.toLocalDate()
                val cw = CalendarPickerDialog()
                cw.minDate = oldestDate
                // maxDate is one day past today, while marked dates stop at today.
                cw.maxDate = arg
                cw.selectedDate = fragment.selectedDate
                // When no date qualifies, the dialog's own entryDates are left unchanged.
                if (!filteredEntryDates.isEmpty()) {
                    val arrayList = cw.entryDates
                    arrayList.clear()
                    arrayList.addAll(filteredEntryDates)
                    cw.refreshEntryDates()
                }
                cw.setTargetFragment(fragment, 0)
                fragment.fragmentManager?.let { cw.show(it, "calendar_picker") }
            }
            1 -> {
                val fragment = target as LogbookListFragment
                // There is no bounds check here: refreshLogbook hides an arrow at either limit,
                // and an invisible view receives no clicks.
                val arg = fragment.selectedDate?.minusDays(1)
                fragment.onDateSelected(CalendarPickerDialog.Event(arg))
            }
            2 -> {
                val fragment = target as LogbookListFragment
                val arg = fragment.selectedDate?.plusDays(1)
                fragment.onDateSelected(CalendarPickerDialog.Event(arg))
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
