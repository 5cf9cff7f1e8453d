/*
 * A Page that pairs line chart data with a replaceable GraphConfig model.
 */
package unnamed

import com.github.mikephil.charting.data.LineData

open class ChartModelHolder(
    val chartData: LineData,
    var model: GraphConfig,
) : Page
