/*
 * Applies one fixed look and behaviour to a BarChart. configureChart always clears the view. When
 * a model is given, it binds the model's chartData and turns off pinch, double-tap and axis
 * scaling, dragging and tap or drag highlighting. It then styles both y axes and the x axis from
 * the model's axis config and installs a custom x-axis renderer built from the config's labels. It
 * keeps no state between calls, so each call restyles the chart from scratch.
 */
package unnamed

import android.content.Context
import com.jaldalin.app.us.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.utils.Utils

internal class ChartStyler {

    internal companion object {

        @JvmStatic
        fun configureChart(context: Context, chartView: BarChart, barChartModel: BarChartModel?) {
            // Clearing first and blanking the no-data text leave an empty view when the model is
            // null, because the block below is then skipped.
            chartView.clear()
            chartView.setNoDataText("")
            barChartModel?.run {
                chartView.setDrawValueAboveBar(true)
                chartView.axisRight.isEnabled = true
                chartView.axisLeft.isEnabled = true
                chartView.legend.isEnabled = false
                chartView.setClipValuesToContent(true)
                chartView.maxHighlightDistance = 50f
                chartView.data = this.chartData
                chartView.description = null
                chartView.setPinchZoom(false)
                chartView.isDragEnabled = false
                chartView.isDoubleTapToZoomEnabled = false
                chartView.isScaleXEnabled = false
                chartView.isScaleYEnabled = false
                chartView.setHighlightPerDragEnabled(false)
                chartView.setHighlightPerTapEnabled(false)

                val chartModel = this.chartModel

                // Both y axes get the same style: labels inside the chart, no grid lines and a
                // floor fixed at 0, so bars rise from zero.
                arrayOf(chartView.axisLeft, chartView.axisRight).forEach { yAxis ->
                    yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                    yAxis.setDrawGridLines(false)
                    yAxis.axisLineWidth = 1f
                    yAxis.axisMinimum = 0f
                }

                val xAxis = chartView.xAxis

                xAxis.axisLineWidth = 1f
                xAxis.axisLineColor = ColorUtils.resolveColor(R.color.graphAxisColor, context)
                xAxis.textColor = ColorUtils.resolveColor(R.color.graphLabelAxisColor, context)
                xAxis.textSize = 12f
                xAxis.setCenterAxisLabels(true)
                xAxis.setDrawGridLines(true)
                // The grid dashes are 8 units long with 2-unit gaps and a phase of 0.
                xAxis.enableGridDashedLine(8f, 2f, 0f)
                xAxis.gridLineWidth = 1f
                xAxis.gridColor = ColorUtils.resolveColor(R.color.graphDottedLineColor, context)
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                // Labels are formatted in the time zone carried by the model's graphTime.
                xAxis.valueFormatter = GlucoseTimeAxisFormatter(context, chartModel.graphTime.zone)
                // The visible x range comes from the model's config, not from the extent of the
                // bound data.
                xAxis.axisMaximum = chartModel.xAxisConfig.max
                xAxis.axisMinimum = chartModel.xAxisConfig.min

                // The renderer is created after the x axis is styled and reuses the chart's
                // viewport handler and current x-axis transformer.
                chartView.setXAxisRenderer(GlucoseXAxisRenderer(
                        chartModel.xAxisConfig.labels,
                        chartView.viewPortHandler,
                        xAxis,
                        chartView.rendererXAxis.transformer
                ))

                chartView.setMinOffset(10f)
                chartView.setExtraLeftOffset(15f)
                chartView.setExtraRightOffset(15f)
                chartView.setExtraBottomOffset(10f)
            }
        }

    }

}
