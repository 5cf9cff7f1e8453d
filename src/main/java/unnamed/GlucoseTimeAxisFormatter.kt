/*
 * Turns chart x-axis values, read as time instants, into hour labels for a glucose chart in a
 * fixed time zone. Each value is rounded to a whole hour, and only every third hour gets text. The
 * label is 24-hour when forced or when the device uses 24-hour time. Otherwise it is a 12-hour
 * form with a lowercase locale marker, or a fixed am/pm suffix when the locale markers are long.
 */
package unnamed

import android.content.Context
import android.text.format.DateFormat
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.jaldalin.app.us.R
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.DateTimeZone

class GlucoseTimeAxisFormatter(
    val context: Context,
    val timeZone: DateTimeZone
) : ValueFormatter() {
    /**
     * Every formatter is set to the chart's time zone rather than the device default, so the text
     * matches the rounded DateTime hour.
     */
    val timeFormat24Hr = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
        setTimeZone(this@GlucoseTimeAxisFormatter.timeZone.toTimeZone())
    }

    /**
     * The locale decides whether the marker comes before or after the hour.
     */
    val timeFormat12Hr =
        SimpleDateFormat(if (TimeFormatter.usesAmPmPattern()) "ah" else "ha", Locale.getDefault()).apply {
            setTimeZone(this@GlucoseTimeAxisFormatter.timeZone.toTimeZone())
        }

    val hourFormat = SimpleDateFormat("h", Locale.getDefault()).apply {
        setTimeZone(this@GlucoseTimeAxisFormatter.timeZone.toTimeZone())
    }

    val amPmFormat = SimpleDateFormat("a", Locale.getDefault()).apply {
        setTimeZone(this@GlucoseTimeAxisFormatter.timeZone.toTimeZone())
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        var timePoint = value.toLong().toDateTime(timeZone)

        // Round to the nearest top of the hour
        val minutes = timePoint.minuteOfHour
        // Example: at 14:40 the minutes are 40, so 20 are added to reach 15:00. At 14:30 nothing
        // is added and the time truncates to 14:00.
        if (minutes > 30) {
            timePoint = timePoint.plusMinutes(60 - minutes)
        }
        timePoint = timePoint.withMinuteOfHour(0).withSecondOfMinute(0)

        // Example: 15:00 has hour 15, divisible by 3, so it is labelled; 16:00 returns an empty
        // string.
        return when {
            // Only every third hour gets a label
            timePoint.hourOfDay % 3 != 0 -> ""
            context.resources.getBoolean(R.bool.force24HourTimes) || DateFormat.is24HourFormat(context) ->
                timeFormat24Hr.format(timePoint.toDate())
            // If the locale's marker at start of day or at end of day is longer than two
            // characters, the bare hour gets a fixed am/pm suffix instead.
            amPmFormat.format(timePoint.withTimeAtStartOfDay().toDate()).length > 2 || amPmFormat.format(
                atEndOfDay(timePoint).toDate()
            ).length > 2 ->
                hourFormat.format(timePoint.toDate()) + if (timePoint.hourOfDay < 12) "am" else "pm"
            else -> timeFormat12Hr.format(timePoint.toDate()).lowercase(Locale.getDefault())
        }
    }
}
