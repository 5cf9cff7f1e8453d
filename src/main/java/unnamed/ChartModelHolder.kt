package unnamed

/**
 * chartData is fixed at construction; model can be swapped later.
 */
open class ChartModelHolder(
    val chartData: ChartData,
    var model: GraphConfig,
) : Page
