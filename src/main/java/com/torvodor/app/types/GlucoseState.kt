/*
 * Classifies a glucose reading into a state that carries a chart highlight colour. Fixed and
 * configured mg/dL limits are compared with the raw reading. Target bounds are compared only after
 * the reading and both bounds are converted to the display unit and rounded to one decimal.
 * fromRange unpacks a Range into floats widened to doubles, and it defers to fromValue, which
 * calls classify.
 */
package com.torvodor.app.types

import android.content.Context

import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.formatters.GlucoseFormatter
import com.torvodor.app.ui.charts.types.GraphHighlightColor

import org.apache.commons.lang3.Range

import unnamed.DecimalRounding

enum class GlucoseState(val highlightColor: GraphHighlightColor) {
    LOW(GraphHighlightColor.VERY_LOW),          // < ConfigTag.GlucoseMin
    DANGER_LOW(GraphHighlightColor.VERY_LOW),   // < 70
    BELOW_TARGET(GraphHighlightColor.LOW),      // below the target range
    NORMAL(GraphHighlightColor.NORMAL),         // normal within the target range
    ABOVE_TARGET(GraphHighlightColor.HIGH),     // above the target range, up to 240
    DANGER_HIGH(GraphHighlightColor.VERY_HIGH), // > 240, up to ConfigTag.GlucoseMax
    HIGH(GraphHighlightColor.VERY_HIGH),        // > ConfigTag.GlucoseMax
    NONE(GraphHighlightColor.NONE);             // negative reading

    /**
     * Resolves the colour through this state's GraphHighlightColor. LOW and DANGER_LOW share one
     * colour, and DANGER_HIGH and HIGH share another.
     */
    fun toColor(context: Context): Int {
        return highlightColor.getColor(context)
    }

    companion object {
        fun fromRange(value: Double, targetRange: Range<Float>, glucoseUnit: GlucoseUnit): GlucoseState {
            val rangeLow = targetRange.minimum
            val rangeHigh = targetRange.maximum
            return fromValue(value, rangeLow.toDouble(), rangeHigh.toDouble(), glucoseUnit)
        }

        /**
         * @param rescaledReading - in mg/dL
         */
        @JvmStatic
        fun fromValue(rescaledReading: Double, rangeLow: Double, rangeHigh: Double, glucoseUnit: GlucoseUnit): GlucoseState {
            return classify(rescaledReading, rangeLow, rangeHigh, glucoseUnit)
        }

        private fun classify(rescaledReading: Double, startRange: Double, endRange: Double, glucoseUnit: GlucoseUnit): GlucoseState {
            // Both bounds get the same conversion and rounding as the reading. A reading that
            // shows the same one-decimal value as a bound therefore counts as equal to it.
            val mgDLServerVal1 = DecimalRounding.round(GlucoseFormatter.toDisplayValue(startRange, glucoseUnit),1)
            val mgDLServerVal2 = DecimalRounding.round(GlucoseFormatter.toDisplayValue(endRange, glucoseUnit),1)
            val reading = DecimalRounding.round(GlucoseFormatter.toDisplayValue(rescaledReading, glucoseUnit),1)
            // The first matching branch wins. Take a 70–180 mg/dL target and a GlucoseMin of 40.
            // Then 55 is DANGER_LOW, 65 is DANGER_LOW, 200 is ABOVE_TARGET, and 180.04 rounds to
            // 180.0 and is NORMAL. If the target top exceeds 240, readings up to it are NORMAL.
            return when {
                rescaledReading < 0 -> NONE
                rescaledReading < App.configManager.getIntConfig(ConfigTag.GlucoseMin)  -> LOW
                rescaledReading < 70 -> DANGER_LOW
                reading < mgDLServerVal1 -> BELOW_TARGET
                reading <= mgDLServerVal2 -> NORMAL
                // Only readings above the target range reach this branch, so the fixed 240 and the
                // configured maximum split them into ABOVE_TARGET, DANGER_HIGH and HIGH.
                rescaledReading <= 240 -> ABOVE_TARGET
                rescaledReading <= App.configManager.getIntConfig(ConfigTag.GlucoseMax) -> DANGER_HIGH
                else -> HIGH
            }
        }
    }
}
