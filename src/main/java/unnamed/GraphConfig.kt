package unnamed

import com.torvodor.app.types.GlucoseUnit
import com.torvodor.app.ui.charts.types.GraphType
import org.joda.time.DateTime

open class GraphConfig(
    val graphType: GraphType,
    val xAxis: XAxisConfig,
    val yAxis: YAxisConfig, UOM: GlucoseUnit, graphTime: DateTime, i: Int, yMin: Double, yMax: Double
) {
    /**
     * UOM is exposed as unit, and yMin and yMax as the target range.
     */
    val unit: GlucoseUnit = UOM
    val graphTime: DateTime = graphTime
    val targetLow: Double = yMin
    val targetHigh: Double = yMax
}
