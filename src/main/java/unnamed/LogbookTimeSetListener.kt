/*
 * Handles a time picked in the logbook: it resolves the full note time and opens the notes entry
 * screen in insert mode for that time.
 */
package unnamed

import android.content.Intent
import com.torvodor.app.ui.logbook.LogbookListFragment
import com.torvodor.app.ui.notes.NotesEntryActivity
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import org.joda.time.DateTime

class LogbookTimeSetListener(
    private val fragment: LogbookListFragment
) :
    TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(
        tpd: TimePickerDialog?,
        hourOfDay: Int,
        minute: Int,
        second: Int
    ) {
        // Only the hour and minute are passed on, so the picker's seconds value is ignored. The
        // fragment supplies the date part.
        val noteDateTime: DateTime? = LogbookListFragment.resolveNoteTime(this.fragment, hourOfDay, minute)
        val argument = fragment.requireActivity()
        val formatter = NotesEntryActivity.decimalPattern
        val localIntent = Intent(argument, NotesEntryActivity::class.java)
        localIntent.action = "android.intent.action.INSERT"
        // The resolved time may be null and is put under this extra key either way.
        localIntent.putExtra("com.jaldalin.app.us.extras.DATE_TIME",  noteDateTime)
        Logger.instance.log("StartingActivity: %s", localIntent)
        fragment.startActivity(localIntent)
    }
}
