/*
 * Displays one glucose reading as value text, a units label that carries a trend-arrow drawable,
 * and an optional non-actionable icon, in a layout chosen by a styled attribute. The setters write
 * value, arrow, actionability, and sometimes state and unit into shared fields, then call
 * refreshDrawableState. refreshDrawableState reads all of those fields to decide what each view
 * shows. When a glucose state is set, it decides between low, high and numeric text; otherwise the
 * raw value is checked against configured or default bounds. The same fields also build a JSON
 * content description.
 */
package com.torvodor.app.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.renrorix.flashglucose.sensorabstractionservice.TrendArrow
import com.jaldalin.app.us.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.database.ManualBgEntity
import com.torvodor.app.formatters.GlucoseFormatter
import com.torvodor.app.types.GlucoseState
import com.torvodor.app.types.GlucoseUnit

import java.text.DecimalFormatSymbols

import org.json.JSONException
import org.json.JSONObject

import unnamed.ActivationResult
import unnamed.ColorUtils
import unnamed.CountryConfig
import unnamed.ReadingHolder
import unnamed.GlucoseDisplaySettings
import unnamed.ResourceUtils
import timber.log.Timber
import android.view.View

@SuppressLint("Recycle")
class GlucoseTrendView : LinearLayout {
    private var layoutResId: Int
    var valueView: TextView? = null
        private set
    var unitsView: TextView? = null
        private set
    var nonActionableIcon: FloatingActionButton? = null
        private set
    var trendArrow: TrendArrow = TrendArrow.NOT_DETERMINED
    /**
     * -1.0 marks "no reading". With that value refreshDrawableState leaves valueView's text
     * untouched and hides the units.
     */
    var glucoseValue = -1.0
    var glucoseUnit: GlucoseUnit = GlucoseUnit.MG_PER_DECILITER
        set(value) {
            field = value
            refreshDrawableState()
        }

    /**
     * Null means the reading has no classified state, so refreshDrawableState falls back to the
     * min/max bounds check.
     */
    var glucoseState: GlucoseState? = null

    var nonActionable = false

    /**
     * True only when the resolved layout is the small one. It selects the small arrow drawables
     * and skips shrinking the decimal part.
     */
    protected val smallLayout: Boolean

    @JvmOverloads
    constructor(context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val array = context?.obtainStyledAttributes(
            attrs,
            R.styleable.GlucoseTrendView, defStyleAttr, 0
        )

        // The trendLayout attribute selects the layout, defaulting to the small one. The typed array is
        // recycled once read.
        this.layoutResId = array?.let {
            val resource =
                it.getResourceId(R.styleable.GlucoseTrendView_trendLayout, R.layout.glucose_trend_small)
            it.recycle()
            return@let resource
        } ?: 0
        inflate(context, this.layoutResId, this)

        // Any of these may be null if the inflated layout lacks the id. refreshDrawableState
        // returns early when the value or units view is missing.
        valueView = findViewById(R.id.value)
        unitsView = findViewById(R.id.units)
        nonActionableIcon = findViewById(R.id.nonactionable_icon)

        // Sample values shown only in the layout editor preview.
        if (isInEditMode) {
            glucoseValue = 101.0
            trendArrow = TrendArrow.RISING
            nonActionable = true
        }

        smallLayout = this.layoutResId == R.layout.glucose_trend_small
    }

    /**
     * Used only in the JSON content description. Any TrendArrow value not listed here falls
     * through to the last string.
     */
    private val trendArrowContentDescription: String
        get() = when (trendArrow) {
            TrendArrow.RISING_QUICKLY -> "Rising Quickly"
            TrendArrow.RISING -> "Rising"
            TrendArrow.STABLE -> "Stable"
            TrendArrow.FALLING -> "Falling"
            TrendArrow.FALLING_QUICKLY -> "Falling Quickly"
            TrendArrow.NOT_DETERMINED -> "Not Determined"
            else -> {
                "Trend Arrow not Set"
            }
        }

    /**
     * Returns null in these cases: NOT_DETERMINED or any unlisted arrow (id 0), a failed load, or
     * a missing unitsView. Otherwise the drawable is tinted with the units text colour, so the
     * arrow matches the label.
     */
    private val trendDrawable: Drawable?
        get() {
            val small = smallLayout
            // Drawable resource ids: small-layout variant first, large-layout variant second
            val id: Int = when (trendArrow) {
                TrendArrow.RISING_QUICKLY -> {
                    if (small) 2131231048 else 2131231049
                }
                TrendArrow.RISING -> {
                    if (small) 2131231044 else 2131231045
                }
                TrendArrow.STABLE -> {
                    if (small) 2131231052 else 2131231053
                }
                TrendArrow.FALLING -> {
                    if (small) 2131231046 else 2131231047
                }
                TrendArrow.FALLING_QUICKLY -> {
                    if (small) 2131231050 else 2131231051
                }
                else -> 0
            }
            if (id > 0) {
                val drawable: Drawable? = ResourceUtils.getDrawable(id, context)
                if (drawable != null && unitsView != null) {
                    drawable.setTint(unitsView?.currentTextColor ?: android.R.color.white)
                    return drawable
                }
            }
            return null
        }


    @SuppressLint("GetContentDescriptionOverride")
    override fun getContentDescription(): CharSequence {
        val description = JSONObject()
        val data = JSONObject()

        try {
            data.put(
                "glucoseValue",
                GlucoseFormatter.formatValue(glucoseValue, glucoseUnit)
            )
            data.put(
                "glucoseUnits",
                resources.getString(GlucoseFormatter.getUnitsResId(glucoseUnit))
            )
            data.put("arrow", trendArrowContentDescription)
            data.put("isNonActionable", nonActionable.toString())
            description.put(javaClass.simpleName, data)
        } catch (e: JSONException) {
            Timber.e(e)
        }

        return description.toString()
    }

    /**
     * Runs on framework drawable-state refreshes as well as from the setters, so it has to
     * tolerate missing views and an unset reading.
     */
    override fun refreshDrawableState() {
        super.refreshDrawableState()

        val valueView = this.valueView ?: return
        val unitsView = this.unitsView ?: return

        // Units start hidden and are shown only by a branch that has a value to show.
        unitsView.visibility = View.GONE

        if (glucoseState != null) {
            nonActionableIcon?.visibility = View.GONE

            var s: CharSequence=""
            var unitsVisibility = View.VISIBLE

            // Ordinal 0 shows the low string and ordinal 6 the high string, both with units
            // hidden. Every other state shows the formatted value.
            if (glucoseState?.ordinal == 0) {
                val text: String = resources.getString(R.string.low)
                s = text
                unitsVisibility = View.GONE
            } else if (glucoseState?.ordinal == 6) {
                val text: String = resources.getString(R.string.high)
                s = text
                unitsVisibility = View.GONE
            } else {
                val text = GlucoseFormatter.formatValue(glucoseValue, glucoseUnit)
                s = text
                // In the large layout, the part from the default-locale decimal separator onward
                // is wrapped in small. For example, "5.6" with a '.' separator becomes
                // "5<small>.6</small>". Text without a separator stays plain.
                if (!smallLayout) {
                    val symbols = DecimalFormatSymbols.getInstance()
                    val decimalIndex = text.indexOf(symbols.decimalSeparator)
                    if (decimalIndex >= 0) {
                        s = Html.fromHtml(
                            String.format(
                                "%s<small>%s</small>",
                                *arrayOfNulls<Any>(2).apply {
                                    this[0] = text.substring(0, decimalIndex)
                                    this[1] = text.substring(decimalIndex)
                                }
                            ),
                            0
                        )
                    }
                }
            }

            // With no reading the units stay hidden and valueView keeps its earlier text, even
            // though s was computed.
            if (glucoseValue == -1.0) {
                unitsView.visibility = View.GONE
            } else {
                valueView.text = s
                unitsView.setText(GlucoseFormatter.getUnitsResId(glucoseUnit))
                unitsView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    trendDrawable,
                    null,
                    null
                )
                unitsView.visibility = unitsVisibility
            }
        } else if (glucoseValue != -1.0) {
            val config: CountryConfig? = App.configManager
            val minGlucose: Int
            val maxGlucose: Int
            if (config == null) {
                minGlucose = 40
                maxGlucose = 400
            } else {
                minGlucose = config.getInt(ConfigTag.GlucoseMin)
                maxGlucose = App.configManager.getInt(ConfigTag.GlucoseMax)
            }
            if (glucoseValue < minGlucose) {
                valueView.setText(R.string.low)
            } else if (glucoseValue > maxGlucose) {
                valueView.setText(R.string.high)
            } else {
                valueView.text = GlucoseFormatter.formatValue(glucoseValue, glucoseUnit)
                unitsView.setText(GlucoseFormatter.getUnitsResId(glucoseUnit))
                unitsView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    trendDrawable,
                    null,
                    null
                )
                unitsView.visibility = View.VISIBLE
            }
        }

        // The icon is shown when nonActionable is true and hidden otherwise.
        if (nonActionableIcon != null && nonActionable) {
            nonActionableIcon?.visibility = View.VISIBLE
        } else {
            nonActionableIcon?.visibility = View.GONE
        }

        ColorUtils.setTextScaling(valueView, false)
        ColorUtils.setTextScaling(unitsView, false)
    }

    /**
     * A manual entry clears the state and arrow and marks the reading actionable, so the refresh
     * takes the bounds-check branch. A null entry is ignored and nothing redraws.
     */
    fun setManualBg(manualBg: ManualBgEntity?) {
        if (manualBg != null) {
            glucoseValue = manualBg.value.toDouble()
            glucoseState = null
            trendArrow = TrendArrow.NOT_DETERMINED
            nonActionable = false
            refreshDrawableState()
        }
    }

    /**
     * Only an ActivationResult supplies an arrow and actionability; other holders get
     * NOT_DETERMINED and actionable. glucoseState is not touched, so a previously set state stays
     * in force.
     */
    fun setSensorGlucose(sensorGlucose: ReadingHolder<*>?) {
        if (sensorGlucose != null) {
            glucoseValue = sensorGlucose.glucoseValue
            if (sensorGlucose is ActivationResult) {
                this.trendArrow = sensorGlucose.trendArrow
                this.nonActionable = !sensorGlucose.isActionable
            } else {
                this.trendArrow = TrendArrow.NOT_DETERMINED
                this.nonActionable = false
            }
            refreshDrawableState()
        }
    }

    fun setSensorGlucose(sensorGlucose: ReadingHolder<*>?, userProfile: GlucoseDisplaySettings?) {
        // The reading is applied first so that glucoseValue is current before it is classified.
        // This redraws, then the unit setter and the final call may redraw again, even when both
        // arguments are null.
        setSensorGlucose(sensorGlucose)

        if (userProfile != null) {
            glucoseUnit = userProfile.getUnit()
            val glucoseAlarm = userProfile.low
            val userGlucoseExtendedRange = userProfile.high

            // The state is recomputed only when both low and high settings exist; otherwise the
            // previous glucoseState remains. Thresholds that read as null become 40 and 400.
            if (glucoseAlarm != null && userGlucoseExtendedRange != null) {
                val hypoThreshold = glucoseAlarm.get()
                val hyperThreshold = userGlucoseExtendedRange.get()
                this.glucoseState = GlucoseState.fromValue(
                    glucoseValue,
                    (hypoThreshold ?: 40).toDouble(),
                    (hyperThreshold ?: 400).toDouble(),
                    this.glucoseUnit
                )
            }
        }

        refreshDrawableState()
    }
}
