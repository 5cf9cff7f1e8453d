package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.ui.notes.NotesEntryActivity
import org.joda.time.DateTime

/**
 * The edit button of a note row in a chart balloon: a click opens the note for editing, with the
 * scan it belongs to.
 */
class NoteClickListener(
    private val note: NoteEntity,
    private val sensorReading: ActivationResult<DateTime>?,
    private val context: Context,
    private val analytics: Analytics
) : View.OnClickListener, View.OnTouchListener {

    override fun onClick(view: View) {
        (analytics.event("didPress_noteBalloon_editNote") as AnalyticsEvent).send()
        context.startActivity(NotesEntryActivity.createEditIntent(context, note, sensorReading))
    }

    /** Touches are left to the click handling. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = false
}
