package unnamed

import com.torvodor.app.types.GlucoseUnit
import com.torvodor.app.ui.charts.types.GraphType
import org.joda.time.DateTime

open class GraphConfig(
    val graphType: GraphType,
    val xAxis: GraphXAxis,
    val yAxis: GraphYAxis, UOM: GlucoseUnit, graphTime: DateTime, i: Int, yMin: Double, yMax: Double
) {
    /**
     * UOM is exposed as unit, while the other constructor values keep their names.
     */
    val unit: GlucoseUnit = UOM
    val graphTime: DateTime = graphTime
    val yMin: Double = yMin
    val yMax: Double = yMax
}
