package unnamed

import android.content.Context
import com.jaldalin.app.us.R
import com.github.mikephil.charting.charts.BarChart

internal class ChartStyler {

    internal companion object {

        @JvmStatic
        fun configureChart(context: Context, chartView: BarChart, barChartModel: BarChartModel?) {
            // Clearing first means a null model leaves an empty chart with no placeholder text.
            chartView.clear()
            chartView.setNoDataText("")
            // chartData and chartModel below are read from the model as receiver.
            barChartModel?.run {
                chartView.setDrawValueAboveBar(true)
                chartView.axisRight.a = true
                chartView.axisLeft.a = true
                chartView.legend.a = false
                chartView.setClipValuesToContent(true)
                chartView.maxHighlightDistance = 50f
                chartView.data = this.chartData
                chartView.description = null
                // Pinch, drag, scale and highlight gestures are all turned off, so the chart only
                // displays data.
                chartView.setPinchZoom(false)
                chartView.isDragEnabled = false
                chartView.isDoubleTapToZoomEnabled = false
                chartView.isScaleXEnabled = false
                chartView.isScaleYEnabled = false
                chartView.setHighlightPerDragEnabled(false)
                chartView.setHighlightPerTapEnabled(false)

                val chartModel = this.chartModel

                arrayOf(chartView.axisLeft, chartView.axisRight).forEach { yAxis ->
                    yAxis.L = 2
                    yAxis.s = false
                    yAxis.h(1f)
                    yAxis.j(0f)
                }

                val xAxis = chartView.xAxis

                xAxis.h(1f)
                xAxis.j = ColorUtils.colorFor(R.color.graphAxisColor, context)
                xAxis.f = ColorUtils.colorFor(R.color.graphLabelAxisColor, context)
                xAxis.a(12f)
                xAxis.v = true
                xAxis.s = true
                xAxis.c(8f, 2f, 0f)
                xAxis.i = DimensionUtils.toPx(1f)
                xAxis.h = ColorUtils.colorFor(R.color.graphDottedLineColor, context)
                xAxis.I = 2
                // Labels are formatted in the zone of the model's graph time.
                xAxis.l(GlucoseTimeAxisFormatter(context, chartModel.graphTime.zone))
                xAxis.i(chartModel.xAxisConfig.widthProvider)
                xAxis.j(chartModel.xAxisConfig.lineWidth)

                // Installed after the x axis is configured, and given that same axis object plus
                // the chart's viewport handler.
                chartView.setXAxisRenderer(CustomXAxisRenderer(
                        chartModel.xAxisConfig.rangeProvider,
                        chartView.viewPortHandler,
                        xAxis,
                        chartView.rendererXAxis.c
                ))

                // These padding values are fixed and do not depend on the model.
                chartView.setMinOffset(10f)
                chartView.setExtraLeftOffset(15f)
                chartView.setExtraRightOffset(15f)
                chartView.setExtraBottomOffset(10f)
            }
        }

    }

}
