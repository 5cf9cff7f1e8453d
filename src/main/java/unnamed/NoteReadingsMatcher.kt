package unnamed

import com.torvodor.app.database.NoteEntity
import com.torvodor.app.database.SensorReadingsSet
import org.joda.time.DateTime

/**
 * Attaches to each note the realtime reading taken at the same millisecond, as the charts do.
 */
object NoteReadingsMatcher {
    /**
     * A note that already has a reading keeps it unless overwrite is set; a note without a reading
     * at its time is left as it is.
     */
    @JvmStatic
    fun match(notes: Collection<NoteEntity>, readings: SensorReadingsSet, overwrite: Boolean) {
        for (note in notes) {
            if (note.sensorReading != null && !overwrite) {
                continue
            }
            val reading = readings.firstOrNull { it is ActivationResult<*> && it.time.millis == note.timestampUTC }
            @Suppress("UNCHECKED_CAST")
            (reading as? ActivationResult<DateTime>)?.let { note.sensorReading = it }
        }
    }
}
