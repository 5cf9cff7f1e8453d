/*
 * Y-axis renderer for a line chart that puts ticks at the times of the given tick marks and draws
 * the glucose unit label above the axis. computeAxisValues runs the library's default computation
 * first. It then overwrites the entries, centered entries, count and decimals. renderAxisLabels
 * draws the normal labels first and then the unit text.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.torvodor.app.types.GlucoseUnit
import kotlin.math.ceil
import kotlin.math.log10

class GlucoseYAxisRenderer(
    private val context: Context,
    viewPortHandler: ViewPortHandler,
    yAxis: YAxis,
    transformer: Transformer,
    private val UOM: GlucoseUnit,
    private val values: List<TickMark>
) : YAxisRenderer(viewPortHandler, yAxis, transformer) {

    override fun computeAxisValues(min: Float, max: Float) {
        super.computeAxisValues(min, max)

        val labelValues = values.map { it.time.toFloat() }
        // Both entry arrays take the tick times, so labels sit at those values whatever min and
        // max are passed in.
        mAxis.mEntries = labelValues.toFloatArray()
        mAxis.mCenteredEntries = labelValues.toFloatArray()
        mAxis.mEntryCount = mAxis.mEntries.size
        mAxis.setLabelCount(mAxis.mEntryCount)
        val axisMaximum = 3.6E6
        // log10(3.6E6) is about 6.56, so ceil(-6.56) sets the decimals to -6.
        mAxis.mDecimals = ceil(-log10(axisMaximum)).toInt()
    }

    override fun renderAxisLabels(c: Canvas?) {
        super.renderAxisLabels(c)

        val axis = mYAxis
        if (axis == null || c == null) {
            return
        }

        c.save()
        val x: Float
        // With the labels outside the chart, the unit label is right-aligned left of the content
        // edge. Otherwise it is left-aligned inside it.
        if (axis.labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            // The alignment set here stays on the shared label paint after this call, because the
            // copy below inherits it but does not isolate it.
            mAxisLabelPaint.textAlign = Paint.Align.RIGHT
            x = mViewPortHandler.contentRect.left - axis.xOffset
        } else {
            mAxisLabelPaint.textAlign = Paint.Align.LEFT
            x = mViewPortHandler.contentRect.left + axis.xOffset
        }
        // A copy, so the 8 dp size and the axis text color do not alter the paint used for tick
        // labels.
        val newPaint = Paint(mAxisLabelPaint).apply {
            textSize = Utils.convertDpToPixel(8f)
            color = axis.textColor
        }
        // Draws the unit label 10 dp above the top edge of the content area.
        val y = mViewPortHandler.contentRect.top - Utils.convertDpToPixel(10f)
        c.drawText(UOM.getLabel(context), x, y, newPaint)
        c.restore()
    }
}
