package unnamed

import com.github.mikephil.charting.data.BarData

/**
 * A column chart page: the columns as chart data and the model they were built from.
 */
class BarChartModel(@JvmField val chartModel: ColumnChartModel, @JvmField val chartData: BarData) : Page
