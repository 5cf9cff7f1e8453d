package unnamed

import com.torvodor.app.database.NoteEntity
import java.util.SortedSet
import java.util.TreeSet

/**
 * Notes in a set sorted by NoteDateTimeComparator (newest local time first); notes at the same
 * local time are kept once.
 */
object NoteSetFactory {
    @JvmStatic
    fun create(notes: Collection<NoteEntity>): SortedSet<NoteEntity> {
        val set = TreeSet(NoteDateTimeComparator.INSTANCE)
        set.addAll(notes)
        return set
    }
}
