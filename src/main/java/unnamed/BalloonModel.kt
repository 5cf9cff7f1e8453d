package unnamed

import com.torvodor.app.database.NoteEntity

/**
 * A group of notes close in time, drawn as one balloon at the average time of its notes.
 */
class BalloonModel(val time: Double, val notes: List<NoteEntity>)
