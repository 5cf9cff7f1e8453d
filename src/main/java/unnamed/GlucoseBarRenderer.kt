/*
 * An X-axis renderer for a bar chart that places the axis entries at each bar's xValue and draws
 * the glucose unit's label beside the axis. values is built once at construction from every data
 * set entry, each cast to BarValueEntry. computeAxis then copies it into the axis entries on each
 * call, and renderAxisLabels draws the default labels before adding the unit text.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis
import com.torvodor.app.types.GlucoseUnit

class GlucoseBarRenderer(
        private val context: Context,
        dataSet: BarEntryDataSet,
        chart: BarChart,
        private val UOM: GlucoseUnit
) : BarXAxisRenderer(chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT), chart) {

    private val values: Array<Float> = (0 until dataSet.entryCount)
            .map { (dataSet.getEntryForIndex(it) as BarValueEntry).xValue }.toTypedArray()

    override fun computeAxis(min: Float, max: Float) {
        if (mXAxis == null) {
            super.computeAxis(min, max)
        } else {
            val entries = mXAxis.entries
            for (i in values.indices) {
                // The axis entries array must be at least as long as values, or this indexing
                // fails.
                entries[i] = values[i]
            }
        }
    }

    override fun renderAxisLabels(canvas: Canvas?) {
        super.renderAxisLabels(canvas)

        if(mXAxis == null || canvas == null) return
        canvas.save()
        mAxisLabelPaint.textAlign = Paint.Align.RIGHT

        // draw unit label

        val labelLeft = mViewPortHandler.contentRect.left
        // With right alignment the text ends here, one rotated label width left of the content
        // area.
        val labelRight = labelLeft - mXAxis.getLabelRotatedWidth()
        val paint = Paint(mAxisLabelPaint)
        paint.textSize = DisplayUtils.convertDpToPixel(8f)
        paint.color = mXAxis.getTextColor()
        canvas.drawText(UOM.getLabel(context), labelRight, mViewPortHandler.contentRect.top, paint)

        canvas.restore()
    }
}
