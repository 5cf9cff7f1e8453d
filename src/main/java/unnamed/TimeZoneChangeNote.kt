package unnamed

import android.content.Context
import com.jaldalin.app.us.R
import com.torvodor.app.database.NoteEntity
import org.joda.time.DateTime

/**
 * A logbook row marking that the time zone changed between two consecutive notes. It stands at the
 * later note's time and names the zone left and the zone entered.
 */
class TimeZoneChangeNote(val previous: NoteEntity, val note: NoteEntity, context: Context?) : Timestamped {
    val description: String? = context?.getString(
        R.string.logbookTimeZoneChange,
        previous.getDateTime().zone.getName(previous.timestampUTC),
        note.getDateTime().zone.getName(note.timestampUTC)
    )

    override fun getDateTime(): DateTime = note.getDateTime()
}
