/*
 * Bundles a graph's x axis, values, event total, glucose unit and time.
 */
package unnamed

import com.torvodor.app.types.GlucoseUnit
import org.joda.time.DateTime

data class LowGlucoseEventsModel(
    val xAxis: XAxis,
    val values: List<GraphValue>,
    val totalEvents: Int,
    val UOM: GlucoseUnit,
    val graphTime: DateTime
)
