package com.torvodor.app.formatters

import com.jaldalin.app.us.R
import com.torvodor.app.types.GlucoseUnit
import java.util.Locale
import javax.inject.Provider

/**
 * Turns glucose values, always held in mg/dL, into the text of the user's display unit: whole
 * numbers for mg/dL, one decimal for mmol/L.
 */
class GlucoseFormatter(private val unitProvider: Provider<GlucoseUnit>) {

    /** Formats an mg/dL value in the user's current unit. */
    fun format(value: Double): String = formatValue(value, unitProvider.get())

    /**
     * Formats an mg/dL range bound in the user's current unit, moved by offset steps of that
     * unit's precision (1 mg/dL, 0.1 mmol/L): e.g. 70 with offset -1 gives "69" or "3.8".
     */
    fun formatBound(value: Int, offset: Int): String {
        val unit = unitProvider.get()
        val step = if (unit == GlucoseUnit.MG_PER_DECILITER) 1.0 else 0.1
        val bound = (Math.round(toDisplayValue(value.toDouble(), unit) / step) + offset) * step
        return if (unit == GlucoseUnit.MG_PER_DECILITER) {
            String.format(Locale.getDefault(), "%d", Math.round(bound))
        } else {
            String.format(Locale.getDefault(), "%.1f", bound)
        }
    }

    /** The name of the user's current unit. */
    fun getUnitsRes(): Int = getUnitsResId(unitProvider.get())

    companion object {
        /** The mg/dL value expressed in the given unit. */
        @JvmStatic
        fun toDisplayValue(mgPerDl: Double, unit: GlucoseUnit): Double =
            unit.convertValue(mgPerDl, GlucoseUnit.MG_PER_DECILITER)

        @JvmStatic
        fun formatValue(mgPerDl: Double, unit: GlucoseUnit): String {
            val value = toDisplayValue(mgPerDl, unit)
            return if (unit == GlucoseUnit.MG_PER_DECILITER) {
                String.format(Locale.getDefault(), "%d", Math.round(value))
            } else {
                String.format(Locale.getDefault(), "%.1f", value)
            }
        }

        @JvmStatic
        fun getUnitsResId(unit: GlucoseUnit): Int =
            if (unit == GlucoseUnit.MG_PER_DECILITER) R.string.mgdl else R.string.mmol
    }
}
