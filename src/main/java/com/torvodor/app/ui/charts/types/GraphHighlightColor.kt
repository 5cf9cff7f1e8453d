/*
 * Maps each graph highlight level to a color resource, which is resolved to a color int only when
 * asked for.
 */
package com.torvodor.app.ui.charts.types

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.jaldalin.app.us.R
import unnamed.ColorUtils

enum class GraphHighlightColor(@param:ColorRes private val colorRes: Int) {
    NONE(0),
    NEW_SENSOR(R.color.black),
    VERY_LOW(R.color.theme_glucose_low),
    LOW(R.color.theme_glucose_warn),
    NORMAL(R.color.theme_glucose_ok),
    HIGH(R.color.theme_glucose_warn),
    VERY_HIGH(R.color.theme_glucose_high);

    @ColorInt
    fun getColor(context: Context): Int {
        // NONE holds 0, which is not a real resource id, so it returns transparent instead of
        // being resolved.
        if (NONE !== this) {
            return ColorUtils.resolveColor(colorRes, context)
        }
        return Color.TRANSPARENT
    }
}
