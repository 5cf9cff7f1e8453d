/*
 * Formats a DateTime's clock time in that time's own zone. It uses 24-hour "HH:mm" when a resource
 * flag forces it or the device uses 24-hour time, and a 12-hour form otherwise. For 12-hour output
 * it checks the locale's am/pm markers at midnight and noon. If both are at most two characters,
 * the locale marker is placed before or after the time as usesAmPmPattern says, and the result is
 * lowercased; otherwise a fixed "am" or "pm" is appended.
 */
package unnamed

import android.content.Context
import com.jaldalin.app.us.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.DateTime

class TimeFormatter {
    companion object {
        fun formatTime(context: Context, time: DateTime): String {
            return if (!context.resources.getBoolean(R.bool.force24HourTimes) &&
                !android.text.format.DateFormat.is24HourFormat(context)) {
                val timeFormat = SimpleDateFormat("a", Locale.getDefault())
                timeFormat.timeZone = time.zone.toTimeZone()
                // Formatting only the marker at midnight and at noon checks both the am and the pm
                // marker.
                if (timeFormat.format(time.withTimeAtStartOfDay().toDate()).length <= 2 &&
                    timeFormat.format(time.withTime(12, 0, 0, 0).toDate()).length <= 2) {
                    val pattern: String = if (usesAmPmPattern()) "ah:mm" else "h:mma"
                    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
                    sdf.timeZone = time.zone.toTimeZone()
                    val timeString = sdf.format(time.toDate())
                    timeString.lowercase(Locale.getDefault())
                } else {
                    // The locale's am/pm markers are longer than two characters,
                    // so a short "am"/"pm" suffix is appended by hand
                    val formatter = SimpleDateFormat("h:mm", Locale.getDefault())
                    formatter.timeZone = time.zone.toTimeZone()
                    var hours = formatter.format(time.toDate())
                    // hourOfDay 0 to 11 gives am, so 9:05 gives "9:05am" and 13:05 gives "1:05pm".
                    hours += if (time.hourOfDay < 12) "am" else "pm"
                    hours
                }
            } else {
                val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
                formatter.timeZone = time.zone.toTimeZone()
                formatter.format(time.toDate())
            }
        }

        fun usesAmPmPattern(): Boolean {
            val format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
            return if (format is SimpleDateFormat) {
                val pattern = format.toLocalizedPattern()
                if (pattern.isNotEmpty()) {
                    // True only when the locale's short localized pattern starts with 'a', as in
                    // "a h:mm"; an empty or non-SimpleDateFormat pattern gives false.
                    pattern.first() == 'a'
                } else false
            } else false
        }
    }
}
