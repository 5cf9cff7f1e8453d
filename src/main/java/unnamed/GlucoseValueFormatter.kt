package unnamed

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.torvodor.app.types.GlucoseUnit

/**
 * Formats the given float value as a glucose level.
 *
 * @param UOM the glucose unit this formatter will format the given float as
 * @param limit the maximum formatted value
 */
class GlucoseValueFormatter(
    val UOM: GlucoseUnit,
    val limit: Long
) : ValueFormatter() {

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // NaN, zero, values outside the configured range, and values above limit all get an empty
        // label.
        if (value.isNaN()
            || value == 0f
            || value > GlucoseFormatDefaults.glucoseMax
            || value < GlucoseFormatDefaults.glucoseMin
            || value > limit
        ) {
            return ""
        }

        // Values are treated as mg/dL, so other units divide by 18. For example, 180 becomes 10.
        val glucoseValue = when (UOM) {
            GlucoseUnit.MG_PER_DECILITER -> value.toDouble()
            else -> value / 18.0

        }

        // Always rendered with no decimals, in the device's default locale.
        return String.format(
            GlucoseFormatDefaults.defaultLocale,
            "%.0f",
            glucoseValue.roundToDecimals(0)
        )
    }
}
