package unnamed

/**
 * Adds the note, real-time reading and time-gap data sets to the chart model holder.
 */
class ChartDataState(
    chartData: ChartData,
    model: GraphData,
    val notesDataSet: DataSet2,
    val realTimeReadingsDataSet: DataSet2,
    val timeGapDataSet: DataSet2
) : ChartModelHolder(chartData, model)
