package unnamed

import java.text.DecimalFormat

/**
 * An insulin dose in units, with at most one decimal and no trailing zero: 2.0 gives "2", 2.5
 * gives "2.5".
 */
object InsulinDoseFormatter {
    @JvmStatic
    fun format(dose: Double): String {
        val format = DecimalFormat()
        format.minimumFractionDigits = 0
        format.maximumFractionDigits = 1
        return format.format(dose)
    }
}
