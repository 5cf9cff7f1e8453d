/*
 * Holds chart line data and its model, plus separate data sets for notes, real-time readings and
 * time gaps.
 */
package unnamed

import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

class ChartDataState(
    chartData: LineData,
    model: GraphData,
    val notesDataSet: LineDataSet,
    val realTimeReadingsDataSet: LineDataSet,
    val timeGapDataSet: LineDataSet
) : ChartModelHolder(chartData, model)
