package unnamed

import com.renrorix.flashglucose.sensorabstractionservice.ResultFilter
import com.renrorix.flashglucose.sensorabstractionservice.TimestampType
import com.torvodor.app.database.NoteEntity
import org.joda.time.DateTime

/**
 * What the graphs and reports read: the sensor's readings and the user's notes over a time range.
 * utc tells whether the range is given in UTC or in local clock time; all includes readings
 * outside the sensors' selection ranges.
 */
class DataManager(
    private val sensorDataSource: SensorDataSource,
    private val database: NavigationHelper
) {
    private fun type(utc: Boolean) = if (utc) TimestampType.UTC else TimestampType.LOCAL

    private fun filter(all: Boolean) = if (all) ResultFilter.ALL else ResultFilter.ONLY_SELECTED

    fun historicReadings(start: DateTime, end: DateTime, utc: Boolean, all: Boolean): List<HistoricReading<DateTime>> =
        sensorDataSource.getHistoricReadingsBetween(start, end, type(utc), filter(all))

    fun realTimeReadings(start: DateTime, end: DateTime, utc: Boolean, all: Boolean): List<ActivationResult<DateTime>> =
        sensorDataSource.getEventsBetween(start, end, type(utc), filter(all))

    fun latestRealTimeReading(): ActivationResult<DateTime>? =
        sensorDataSource.getLastEvents(1, ResultFilter.ONLY_SELECTED).firstOrNull()

    fun getNotesBetween(start: DateTime, end: DateTime, utc: Boolean): List<NoteEntity> =
        database.getNotesReadingsInRange(start, end, type(utc))
}
