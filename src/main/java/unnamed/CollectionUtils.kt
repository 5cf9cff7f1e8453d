package unnamed

import com.torvodor.app.database.NoteEntity

/**
 * List helpers of the uploads.
 */
object CollectionUtils {
    @JvmStatic
    fun <T> lastItem(list: List<T>?): T? = list?.lastOrNull()

    /** The notes the user deleted meanwhile go up as deleted. */
    @JvmStatic
    fun applyTo(deletedTimestamps: List<Long>, notes: List<NoteEntity>) {
        notes.filter { it.timestampUTC in deletedTimestamps }.forEach { it.deleted = true }
    }

    @JvmStatic
    fun <T> filterNotNull(list: List<T?>): List<T> = list.filterNotNull()
}
