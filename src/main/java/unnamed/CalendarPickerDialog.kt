package unnamed

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import org.joda.time.LocalDate

/**
 * A calendar for picking a day between minDate and maxDate, starting at selectedDate. Once
 * refreshEntryDates has run, only the span from the first to the last entry date (the days that
 * hold data) can be picked. The picked day goes to the target fragment, which must be a Listener.
 */
class CalendarPickerDialog : DialogFragment() {
    var minDate: LocalDate? = null
    var maxDate: LocalDate? = null
    var selectedDate: LocalDate? = null
    val entryDates = ArrayList<LocalDate>()
    private var firstPickable: LocalDate? = null
    private var lastPickable: LocalDate? = null

    interface Listener {
        fun onDateSelected(event: Event)
    }

    class Event(val date: LocalDate?)

    fun refreshEntryDates() {
        val sorted = entryDates.sorted()
        firstPickable = sorted.firstOrNull()
        lastPickable = sorted.lastOrNull()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val start = selectedDate ?: lastPickable ?: maxDate ?: LocalDate.now()
        // DatePickerDialog counts months from 0.
        val dialog = DatePickerDialog(requireContext(), { _, year, month, day ->
            (targetFragment as? Listener)?.onDateSelected(Event(LocalDate(year, month + 1, day)))
        }, start.year, start.monthOfYear - 1, start.dayOfMonth)
        val low = listOfNotNull(minDate, firstPickable).maxOrNull()
        val high = listOfNotNull(maxDate, lastPickable).minOrNull()
        if (low != null) dialog.datePicker.minDate = low.toDateTimeAtStartOfDay().millis
        if (high != null) dialog.datePicker.maxDate = high.toDateTimeAtStartOfDay().millis
        return dialog
    }
}
