package unnamed

import android.content.Intent
import android.view.View
import com.torvodor.app.ui.logbook.LogbookListFragment
import com.torvodor.app.ui.notes.ManualBgEntryActivity
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

/**
 * The logbook's add buttons. Action 0 (note icon) and 1 (note button with text) ask for the time
 * of a new note on the shown day, 2 (blood glucose) asks for the time of a manual blood-glucose
 * value. Any other action throws.
 */
class LogbookButtonListener(private val action: Int, private val fragment: LogbookListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0, 1 -> fragment.showTimePicker(LogbookTimeSetListener(fragment))
            2 -> fragment.showTimePicker(TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute, _ ->
                val intent = Intent(fragment.requireActivity(), ManualBgEntryActivity::class.java)
                intent.putExtra("com.jaldalin.app.us.extras.DATE_TIME", LogbookListFragment.resolveNoteTime(fragment, hourOfDay, minute))
                Logger.instance.log("StartingActivity: %s", intent)
                fragment.startActivity(intent)
            })
            else -> throw NullPointerException()
        }
    }
}
