package unnamed

import com.torvodor.app.database.NoteEntity
import com.torvodor.app.formatters.GlucoseFormatter
import com.torvodor.app.types.GlucoseUnit
import java.util.Date
import kotlin.math.pow
import kotlin.math.roundToLong
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * The wall-clock time this instant shows in the given zone, as the same wall-clock time in UTC.
 * Graphs in local time plot such times, so that readings from different zones line up by the
 * clock they were taken at.
 */
fun DateTime.shiftToZone(zone: DateTimeZone): DateTime =
    withZone(zone).toLocalDateTime().toDateTime(DateTimeZone.UTC)

/**
 * The time of the reading: in local mode the clock time of the zone it was taken in, shifted to
 * UTC, else the instant itself.
 */
fun ReadingHolder<DateTime>.readingTime(useLocalTime: Boolean): DateTime =
    if (useLocalTime) localTime.toLocalDateTime().toDateTime(DateTimeZone.UTC) else time

/**
 * The time of the note, in the same two modes as readingTime.
 */
fun NoteEntity.noteTime(useLocalTime: Boolean): DateTime =
    if (useLocalTime) dateTime.toLocalDateTime().toDateTime(DateTimeZone.UTC) else DateTime(timestampUTC, DateTimeZone.UTC)

fun ReadingHolder<DateTime>.formatGlucose(unit: GlucoseUnit): String =
    GlucoseFormatter.formatValue(glucoseValue, unit)

/** A point that a graph draws on a reading's line at another instant: no reading that was read. */
interface CrossingPoint

/**
 * The same reading at another instant (in the same zone), as a CrossingPoint.
 */
fun ReadingHolder<DateTime>.cloneWith(date: Date): ReadingHolder<DateTime> {
    val utc = DateTime(date.time, DateTimeZone.UTC)
    val local = DateTime(date.time, DateTimeZone.forTimeZone(timeZone))
    return when (this) {
        is ActivationResult<DateTime> -> object : ActivationResult<DateTime>(
            id, sensor, utc, local, timeZone, glucoseValue, rateOfChange, trendArrow, isActionable, alarm,
            timeOffset, selected
        ), CrossingPoint {}
        is HistoricReading<DateTime> -> object : HistoricReading<DateTime>(
            id, encodedId, sensor, utc, local, timeZone, glucoseValue, timeOffset, selected
        ), CrossingPoint {}
        else -> throw IllegalArgumentException("Unknown reading $this")
    }
}

fun Long.toDateTime(zone: DateTimeZone): DateTime = DateTime(this, zone)

/** The last millisecond of the day of the given time. */
fun atEndOfDay(time: DateTime): DateTime = time.withTimeAtStartOfDay().plusDays(1).minusMillis(1)

fun Double.roundToDecimals(decimals: Int): Double {
    val factor = 10.0.pow(decimals)
    return (this * factor).roundToLong() / factor
}
