/*
 * Extends GraphConfig with the plotted content of one graph. The axis, unit, time and range
 * settings are passed up to the parent, and this class holds the reading lines, realtime readings,
 * marks, day dividers, note groups and alarm thresholds. At construction it derives flat views of
 * that content: all readings, all notes, the first note and the first scan time. ScanDescription
 * is a small value type that pairs a glucose value string with an optional unit.
 */
package unnamed

import com.torvodor.app.database.NoteEntity
import com.torvodor.app.types.GlucoseUnit
import com.torvodor.app.ui.charts.types.GraphType
import org.joda.time.DateTime

class GraphData(
        graphType: GraphType,
        xAxis: XAxisConfig,
        yAxis: YAxisConfig,
        UOM: GlucoseUnit,
        graphTime: DateTime,
        numberOfSegments: Int,
        yMin: Double,
        yMax: Double,
        val highAlarmThreshold: Int?,
        val lowAlarmThreshold: Int?,
        val readingLines: List<List<PlotElement>>,
        val realtimeReadings: List<PlotElement>,
        val customMarks: List<TimeChange>,
        val dayDividers: List<Long>,
        val noteGroups: List<BalloonModel>,
        val lastScanTimeStampUTC: DateTime?
) : GraphConfig(graphType, xAxis, yAxis, UOM, graphTime, numberOfSegments, yMin, yMax) {

    /**
     * Lines are joined in order before mapping. Readings therefore keep line order, and point
     * order within each line.
     */
    val readings: List<ReadingHolder<DateTime>> = readingLines.flatten().map { it.reading }
    val noteEntities: List<NoteEntity> = noteGroups.flatMap(BalloonModel::notes)
    /**
     * Null when no note group holds a note.
     */
    val firstNote: NoteEntity? = noteEntities.firstOrNull()
    /**
     * Null when there are no scans, when the first scan is invalid, or when its time is not a
     * ActivationResult.
     */
    val firstScanTime: ActivationResult<DateTime>? =
            realtimeReadings.firstOrNull()?.takeIf(PlotElement::isValid)?.reading as? ActivationResult<DateTime>

    class ScanDescription(
            val glucoseValue: String,
            val UOM: GlucoseUnit?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ScanDescription) return false

            if (glucoseValue != other.glucoseValue) return false
            if (UOM != other.UOM) return false

            return true
        }

        override fun hashCode(): Int {
            var result = glucoseValue.hashCode()
            // A null UOM adds 0 to the hash, which agrees with equals treating two null units as
            // equal.
            result = 31 * result + (UOM?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "ScanDescription(glucoseValue=$glucoseValue, UOM=$UOM)"
    }
}
