/*
 * Formats a chart axis entry as two abbreviated weekday names around a separator, padding the
 * narrower name with hair spaces so the separator sits near the center.
 */
package unnamed

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import org.joda.time.DateTimeZone

class WeekdayAxisValueFormatter(private val dateTimeZone: DateTimeZone) : ValueFormatter() {
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {

        // The entry's x value is treated as epoch milliseconds in the given zone. Times past the
        // half hour are rounded up to the next hour. For example, 23:45 becomes 00:00 the next
        // day, while exactly :30 is left unchanged.
        var centeredDate = entry.x.toLong().toDateTime(dateTimeZone)
        val minuteOfHour = centeredDate.minuteOfHour
        if (minuteOfHour > 30) {
            centeredDate = centeredDate.plusMinutes(60 - minuteOfHour)
        }

        val printFormat = "EEE"

        // How many thin spaces to center text
        val paint = Paint()
        // Uses the default locale's layout direction.
        val localeIsRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

        // Left date
        var leftLabelText = centeredDate.minusDays(1).toString(printFormat)
        // Right date
        var rightLabelText = centeredDate.toString(printFormat)

        val sideMargin = "\u200A"
        if (localeIsRTL) {
            // In RTL the left and right labels get swapped
            val temp = leftLabelText
            leftLabelText = rightLabelText
            rightLabelText = temp
        }

        val labelTextWidth = paint.measureText(leftLabelText)
        val rightText = paint.measureText(rightLabelText)
        val spaceWidth = paint.measureText(sideMargin)

        // Dividing by a zero space width turns 0/0 into NaN, which maps to zero spaces. A nonzero
        // difference gives Infinity, which is capped by MAX_SPACES.
        val count = (abs(labelTextWidth - rightText) / spaceWidth).let { if (it.isNaN()) 0 else it.roundToInt() }
        // For example, widths of 40 and 34 with a space width of 2 give 3 hair spaces.
        val leftPad = sideMargin.repeat(min(MAX_SPACES, count))

        // Padding goes on the outer edge of the narrower label: before the left label, or after
        // the right one.
        if (rightText > labelTextWidth) {
            leftLabelText = leftPad + leftLabelText
        } else {
            rightLabelText += leftPad
        }

        return "$leftLabelText | $rightLabelText"
    }

    companion object {
        private const val MAX_SPACES = 30
    }
}
