package unnamed

import com.torvodor.app.database.NoteEntity

/**
 * The value of a logbook row without an entry: an empty note.
 */
class DefaultLogbookValue : Timestamped by NoteEntity()
