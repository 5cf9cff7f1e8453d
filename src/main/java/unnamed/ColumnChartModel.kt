package unnamed

import com.torvodor.app.types.GlucoseUnit
import org.joda.time.DateTime

/**
 * The average glucose chart: one column per three hours of the day, the overall average and the
 * time the graph is drawn for.
 */
class ColumnChartModel(
    @JvmField val xAxisConfig: XAxisConfig,
    @JvmField val columns: List<AverageGlucoseElementModel>,
    @JvmField val average: Double,
    @JvmField val unit: GlucoseUnit,
    @JvmField val graphTime: DateTime
)
