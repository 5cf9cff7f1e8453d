/*
 * Turns stored glucose readings and notes into the model for one chart, or null when there is
 * nothing to show. createGraph fetches readings and notes for a window one hour wider than the
 * chart on each side, sorts them and links each note to a matching realtime reading. It then
 * builds a GraphContext, which fixes the zone, the range in hours and the right edge of the plot
 * from the graph type's features. Next it drops readings that break time order and records those
 * breaks as time changes. It groups notes, sizes both axes and splits the reading line into
 * segments. All of this goes into GraphData.
 */
package unnamed

import com.torvodor.app.database.NoteEntity
import com.torvodor.app.types.GlucoseState
import com.torvodor.app.types.GlucoseUnit
import com.torvodor.app.ui.charts.types.GraphElementColor
import com.torvodor.app.ui.charts.types.GraphFeature
import com.torvodor.app.ui.charts.types.GraphHighlightColor
import com.torvodor.app.ui.charts.types.GraphType

import java.util.ArrayList
import java.util.Date
import java.util.EnumSet
import java.util.LinkedHashMap

import kotlin.math.roundToInt

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration

/**
 * Holds the chart inputs and, from the init block, the window settings that buildPointData and
 * filterReadingsInWindow read; createGraph is the only caller shown.
 */
class GraphContext(
    val graphType: GraphType,
    historicReadings: List<ReadingHolder<DateTime>>,
    realtimeReadings: List<ReadingHolder<DateTime>>,
    val currentReading: ActivationResult<DateTime>?,
    notes: List<NoteEntity>,
    graphTime: DateTime,
    val lowLimit: Double,
    val highLimit: Double,
    val alarmThreshold: Int?,
    val alarmThresholdSecondary: Int?,
    val glucoseUnit: GlucoseUnit,
    val minimumTimeGap: Duration,
) {

    val historicReadings: List<ReadingHolder<DateTime>>
    val realtimeReadings: List<ReadingHolder<DateTime>>
    val notes: List<NoteEntity>
    /**
     * Never left in UTC: a UTC value is moved to the default zone at the same instant.
     */
    val graphTime: DateTime
    val features: EnumSet<GraphFeature>
    /**
     * Only 8 or 24, decided by the RANGE_HOURS_8 feature.
     */
    val rangeHours: Int
    val useLocalTime: Boolean
    val timeZone: DateTimeZone
    /**
     * Right edge of every window in this class: filters and axes count rangeHours back from here.
     */
    val plotEndTime: DateTime

    /**
     * graphTime must be assigned before the end time is derived, since that step reads
     * this.graphTime and not the raw argument.
     */
    init {
        this.historicReadings = historicReadings
        this.realtimeReadings = realtimeReadings
        this.notes = notes

        // A UTC graph time is shown in the local time zone
        this.graphTime = graphTime.run {
            // withZone keeps the instant and changes only the zone used for day and hour fields,
            // so day starts below follow the default zone.
            if (zone == DateTimeZone.UTC) withZone(GlucoseFormatDefaults.defaultZone) else this
        }

        features = graphType.features

        rangeHours = if (features.contains(GraphFeature.RANGE_HOURS_8)) 8 else 24

        // With PLOT_TO_END_OF_DAY a graph time of 14:30 gives the next midnight in graphTime's
        // zone; otherwise the plot ends at the graph time itself.
        val endTime: DateTime = if (features.contains(GraphFeature.PLOT_TO_END_OF_DAY)) {
            this.graphTime.withTimeAtStartOfDay().plusDays(1)
        } else {
            this.graphTime
        }

        useLocalTime = features.contains(GraphFeature.LOCAL_TIME)
        // In local-time mode the reference zone becomes utcZone and the end time goes through
        // shiftToZone with the graph's zone; otherwise the same instant is simply expressed in
        // graphTime's zone.
        if (useLocalTime) {
            timeZone = GlucoseFormatDefaults.utcZone
            plotEndTime = endTime.shiftToZone(this.graphTime.zone)
        } else {
            timeZone = this.graphTime.zone
            plotEndTime = endTime.toDateTime(this.timeZone)
        }
    }

    /**
     * Used for line points; previous only decides the new-sensor highlight.
     */
    fun buildPlotElement(
        reading: ReadingHolder<DateTime>,
        previous: ReadingHolder<DateTime>?,
        minValue: Int
    ): PlotElement {
        val point = buildPointData(reading, previous, minValue, false)
        return PlotElement(point.timestamp, point.value, point.title, point.color, point.highlightColor, reading)
    }

    /**
     * Used for standalone realtime points, whose highlight comes from the glucose state rather
     * than from a sensor change.
     */
    fun buildSinglePlotElement(reading: ReadingHolder<DateTime>, minValue: Int): PlotElement {
        val point = buildPointData(reading, null, minValue, true)
        return PlotElement(point.timestamp, point.value, point.title, point.color, point.highlightColor, reading)
    }

    /**
     * The color tests the raw value against 70, while the plotted value is rounded and clamped to
     * [minValue, glucoseMax]; for example 64.6 with minValue 0 plots as 65 and is colored
     * VERY_LOW.
     */
    fun buildPointData(
        reading: ReadingHolder<DateTime>,
        previous: ReadingHolder<DateTime>?,
        minValue: Int,
        single: Boolean
    ): GraphPoint {
        val color = if (reading.glucoseValue < 70) GraphElementColor.VERY_LOW else GraphElementColor.GOOD
        val timestamp = reading.readingTime(useLocalTime).millis
        val value = Math.min(GlucoseFormatDefaults.glucoseMax, Math.max(minValue, reading.glucoseValue.roundToInt()))
        var highlight = GraphHighlightColor.NONE
        val title = reading.formatGlucose(glucoseUnit)

        // Mark the first reading of a new sensor
        if (previous != null && reading.sensor != previous.sensor) {
            highlight = GraphHighlightColor.NEW_SENSOR
        }

        // A single point's state highlight replaces any new-sensor highlight; single calls also
        // pass a null previous.
        if (single) {
            highlight = GlucoseState.fromValue(reading.glucoseValue, highLimit, lowLimit, glucoseUnit).highlightColor
        }

        return GraphPoint(
            timestamp,
            value,
            title,
            color,
            highlight
        )
    }


    /**
     * Window is plotEndTime minus rangeHours to plotEndTime, widened by marginMinutes at both
     * ends: an end of 12:00, 8 hours and a 20-minute margin keep 03:40 to 12:20. Input order is
     * kept.
     */
    fun filterReadingsInWindow(
        readings: List<ReadingHolder<DateTime>>,
        marginMinutes: Int
    ): List<ReadingHolder<DateTime>> {
        val startTime = plotEndTime.minusHours(rangeHours).minusMinutes(marginMinutes)
        val endTime = plotEndTime.plusMinutes(marginMinutes)
        val filtered = ArrayList<ReadingHolder<DateTime>>()

        // Local time keeps readings in [start, end), otherwise (start, end]
        if (useLocalTime) {
            for (reading in readings) {
                if (reading.readingTime(useLocalTime).compareTo(startTime) >= 0 &&
                    reading.readingTime(useLocalTime).compareTo(endTime) < 0
                ) {
                    filtered.add(reading)
                }
            }
        } else {
            for (reading in readings) {
                if (reading.readingTime(useLocalTime).compareTo(startTime) > 0 &&
                    reading.readingTime(useLocalTime).compareTo(endTime) <= 0
                ) {
                    filtered.add(reading)
                }
            }
        }

        return filtered
    }


    /**
     * Plain result of buildPointData, copied field by field into a PlotElement.
     */
    class GraphPoint(
        val timestamp: Long,
        val value: Int,
        val title: String,
        val color: GraphElementColor,
        val highlightColor: GraphHighlightColor,
    )

    companion object {
        /**
         * Sort key by kind: 0 sorts notes by timestampUTC, 1 sorts historic readings by id, 2
         * sorts activation results by id. Any other kind throws, and a
         * list of the wrong type fails its cast.
         */
        private class SortKeyComparator<T>(private val kind: Int) :
            Comparator<T> {
            override fun compare(first: T, second: T): Int {
                when (kind) {
                    0 -> return compareValues(
                        (first as NoteEntity).timestampUTC,
                        (second as NoteEntity).timestampUTC
                    )
                    1 -> return compareValues(
                        (first as HistoricReading<*>).id,
                        (second as HistoricReading<*>).id
                    )
                    2 -> return compareValues(
                        (first as ActivationResult<*>).id,
                        (second as ActivationResult<*>).id
                    )
                }
                throw NullPointerException()
            }
        }

        /**
         * Returns null when no readings, realtime points or notes fall in the window, or when
         * GraphData construction throws. Before the context exists it repeats the init block's
         * range, zone and end-of-day math, because the fetch window depends on them.
         */
        fun createGraph(
            graphType: GraphType,
            currentTime: DateTime,
            lowLimit: Double,
            highLimit: Double,
            alarmThreshold: Int?,
            alarmThresholdSecondary: Int?,
            glucoseUnit: GlucoseUnit,
            minNotesGap: Duration,
            dataManager: DataManager
        ): GraphData? {
            val rangeHours: Int = if (graphType.features.contains(GraphFeature.RANGE_HOURS_8)) 8 else 24
            val localTime: Boolean = graphType.features.contains(GraphFeature.LOCAL_TIME)
            // A UTC current time is taken in the local time zone, as in the init block
            val zonedTime: DateTime = currentTime.run {
                if (zone == DateTimeZone.UTC) withZone(GlucoseFormatDefaults.defaultZone) else this
            }
            var endMoment: DateTime = zonedTime
            if (graphType.features.contains(GraphFeature.PLOT_TO_END_OF_DAY)) {
                endMoment = zonedTime.withTimeAtStartOfDay().plusDays(1)
            }
            // Without the connected-realtime feature currentReading stays null, and so does
            // lastRealtime below.
            val currentReading: ActivationResult<DateTime>? =
                if (graphType.features.contains(GraphFeature.SHOWS_LATEST_REALTIME_CONNECTED_TO_HISTORIC)) {
                    dataManager.latestRealTimeReading()
                } else {
                    null
                }

            val historic: List<ReadingHolder<DateTime>>
            val realtime: List<ActivationResult<DateTime>>
            val notes: List<NoteEntity>
            val readingsForNotes: List<ActivationResult<DateTime>>
            // Both branches fetch one extra hour on each side, e.g. 24 hours ending at 12:00 fetch
            // from 11:00 the day before to 13:00, which leaves room for the 20-minute margin used
            // below.
            if (localTime) {
                val startTime = endMoment.minusHours(rangeHours + 1)
                val endTime = endMoment.plusHours(1)
                // Local mode passes false flags and plots every realtime reading fetched, which
                // also serve for matching notes.
                historic = dataManager.historicReadings(startTime, endTime, false, false)
                realtime = dataManager.realTimeReadings(startTime, endTime, false, false)
                notes = dataManager.getNotesBetween(startTime, endTime, false).toList()
                Logger.tree.info("-----> Readings from %s to %s", startTime.toString(), endTime.toString())
                readingsForNotes = realtime
            } else {
                // The other branch works in UTC, passes true flags and fetches realtime readings
                // only to match notes.
                val utcEnd = endMoment.withZone(DateTimeZone.UTC)
                val startTime = utcEnd.minusHours(rangeHours + 1)
                val endTime = utcEnd.plusHours(1)
                historic = dataManager.historicReadings(startTime, endTime, true, false)
                // Only the latest realtime reading is plotted
                realtime = if (currentReading != null) listOf(currentReading) else ArrayList()
                notes = dataManager.getNotesBetween(startTime, endTime, true).toList()
                readingsForNotes = dataManager.realTimeReadings(startTime, endTime, true, false)
            }
            // Keys come from SortKeyComparator: readings sort by id, not by time. The
            // newest-to-oldest walk below treats any reading not older than its newer neighbour as
            // a clock change, so an id order that disagrees with time order shows up there.
            val sortedHistoric = historic.sortedWith(SortKeyComparator(1))
            val sortedRealtime = realtime.sortedWith(SortKeyComparator(2))
            val sortedNotes = notes.sortedWith(SortKeyComparator(0))

            // Attach to each note the realtime reading taken at the same moment
            val notesWithReadings = ArrayList<NoteEntity>(sortedNotes.size)
            for (note in sortedNotes) {
                note.sensorReading = readingsForNotes.firstOrNull { r ->
                    r.time.millis == note.timestampUTC
                }
                notesWithReadings.add(note)
            }
            // currentTime is passed raw; the constructor repeats the UTC-to-default-zone step.
            val graphContext = GraphContext(
                graphType, sortedHistoric, sortedRealtime, currentReading, notesWithReadings, currentTime,
                lowLimit, highLimit, alarmThreshold, alarmThresholdSecondary, glucoseUnit, minNotesGap
            )

            val showsAllRealtime: GraphFeature = GraphFeature.SHOWS_ALL_REALTIME
            // The walk starts 20 minutes past the end, so the newest accepted reading may sit up
            // to 20 minutes late. The non-local branch starts from graphTime, not plotEndTime.
            val latestPlottedTime = graphContext.plotEndTime.plusMinutes(20)
            var newerTime: DateTime = if (graphContext.useLocalTime) {
                latestPlottedTime.shiftToZone(graphContext.timeZone)
            } else {
                graphContext.graphTime.plusMinutes(20)
            }

            // Zone and time of the last accepted reading, used to tell whether a clock jump also
            // changed the UTC offset.
            var currentZone: DateTimeZone = graphContext.timeZone
            var currentZoneTime: DateTime = graphContext.graphTime

            val showsConnectedRealtime =
                graphContext.features.contains(GraphFeature.SHOWS_LATEST_REALTIME_CONNECTED_TO_HISTORIC)
            val plotsToEndOfDay =
                graphContext.graphType.features
                    .contains(GraphFeature.PLOT_TO_END_OF_DAY)

            // Historic readings keep a 20-minute margin so lines reach the edges; realtime
            // readings use the exact window.
            val historicInWindow = graphContext.filterReadingsInWindow(graphContext.historicReadings, 20)
            val realtimeInWindow = graphContext.filterReadingsInWindow(graphContext.realtimeReadings, 0)

            val latestRealtime = realtimeInWindow.lastOrNull()
            val latestRealtimeTime: DateTime? = latestRealtime?.time
            // check if it's been more than 15mins since the last realtime reading
            val lastRealtime =
                if (latestRealtime == null || !plotsToEndOfDay &&
                    latestRealtime.readingTime(graphContext.useLocalTime)
                        .compareTo(graphContext.plotEndTime.minusMinutes(15)) < 0
                ) null else latestRealtime

            val timeChanges = LinkedHashMap<Long, TimeChange>()
            // list containing valid readings for the plot
            val plottedReadings = ArrayList<ReadingHolder<DateTime>>()
            // Walks newest to oldest, accepting a reading only if it is strictly older than the
            // last accepted one. Rejected readings are not plotted and do not move newerTime.
            for (reading in historicInWindow.reversed()) {
                val readingTime = DateTime(reading.readingTime(graphContext.useLocalTime))
                if (newerTime.compareTo(readingTime) > 0) {
                    // The intervals (readingTime, newerTime] never overlap as newerTime falls, so
                    // the latest realtime reading is inserted at most once, just above the first
                    // older historic reading.
                    if (showsConnectedRealtime && lastRealtime != null && lastRealtime == graphContext.currentReading) {
                        // add the last realtime reading if it lies between this reading and the newer one
                        val instant = DateTime(lastRealtime.readingTime(graphContext.useLocalTime))
                        if (instant.compareTo(readingTime) > 0 && instant.compareTo(newerTime) <= 0) {
                            plottedReadings.add(lastRealtime)
                        }
                    }
                    plottedReadings.add(reading)
                    newerTime = DateTime(reading.readingTime(graphContext.useLocalTime))
                    currentZone = DateTimeZone.forTimeZone(reading.timeZone)
                    currentZoneTime = DateTime(reading.time)
                } else {
                    // reading is not older than the newer one: the clock was moved
                    val zoneChanged = DateTimeZone.forTimeZone(reading.timeZone).getOffset(reading.time) !=
                        currentZone.getOffset(currentZoneTime)
                    // Keyed by the newer accepted time, so several rejected readings after the
                    // same point yield one TimeChange, the first one seen.
                    val changeTime = newerTime.toDate().time
                    if (timeChanges[changeTime] == null) {
                        timeChanges[changeTime] = TimeChange(
                            reading.readingTime(graphContext.useLocalTime), newerTime, changeTime, true, zoneChanged
                        )
                        Logger.tree.debug(
                            "TC due to clock advance at %s > %s",
                            newerTime,
                            reading.readingTime(graphContext.useLocalTime)
                        )
                    }
                }
            }
            // Back to oldest-first for the plotting steps below.
            plottedReadings.reverse()
            // With no historic reading left, the connected realtime reading alone forms the line.
            if (lastRealtime != null && plottedReadings.isEmpty() && showsConnectedRealtime) {
                plottedReadings.add(lastRealtime)
            }

            // Notes inside the graph range
            val graphStart = graphContext.plotEndTime.minusHours(graphContext.rangeHours)
            val graphEnd = graphContext.plotEndTime
            val notesInWindow = ArrayList<NoteEntity>()
            for (note in graphContext.notes) {
                if (note.noteTime(graphContext.useLocalTime).compareTo(graphStart) >= 0 &&
                    note.noteTime(graphContext.useLocalTime).compareTo(graphEnd) < 0
                ) {
                    notesInWindow.add(note)
                }
            }

            // This trimmed list is used only for the emptiness check and the Y maximum; the line
            // itself is built from plottedReadings, margin included.
            var readingsToPlot: List<ReadingHolder<DateTime>> = graphContext.filterReadingsInWindow(plottedReadings, 0)

            // Nothing to show in the graph
            if (readingsToPlot.isEmpty() && (!(
                        graphContext.features.contains(GraphFeature.SHOWS_LATEST_REALTIME_CONNECTED_TO_HISTORIC) &&
                            lastRealtime != null) && !(
                        graphContext.features.contains(GraphFeature.SHOWS_LAST_SCAN_TIME) &&
                            !realtimeInWindow.isEmpty()) && !(
                        graphContext.features.contains(showsAllRealtime) && !realtimeInWindow.isEmpty())) &&
                notesInWindow.isEmpty()
            ) {
                return null
            }
            Logger.tree.debug("There is something to show in the graph")
            if (graphContext.features.contains(showsAllRealtime)) {
                // Added so realtime values count toward the Y axis maximum.
                readingsToPlot = readingsToPlot + realtimeInWindow
            }

            // Group notes: a null starts a new group when a note is too far from the previous group
            val q = graphContext.minimumTimeGap

            // For each note the groups are rebuilt and the note is compared with the average of
            // the last group. With a 30-minute gap, notes at 10:00, 10:20 and 11:00 give [10:00,
            // 10:20] (20 minutes from 10:00) and [11:00] (50 minutes from 10:10).
            val noteStripes = ArrayList<NoteEntity?>()
            for (entity in notesInWindow) {
                val noteTime = entity.noteTime(graphContext.useLocalTime).millis
                val groups = ArrayList<List<NoteEntity?>>()
                var group = ArrayList<NoteEntity?>()
                for (o in noteStripes) {
                    if (o == null) {
                        if (group.size > 0) {
                            groups.add(group)
                            group = ArrayList()
                        }
                    } else {
                        group.add(o)
                    }
                }
                if (group.size > 0) {
                    groups.add(group)
                }
                val cleanGroups = ArrayList<List<NoteEntity>>(groups.size)
                for (g in groups) {
                    cleanGroups.add(g.filterNotNull())
                }
                val lastGroup = cleanGroups.lastOrNull()
                if (lastGroup != null && !lastGroup.isEmpty()) {
                    var sum = 0L
                    for (n in lastGroup) {
                        sum = n.noteTime(graphContext.useLocalTime).millis + sum
                    }
                    // The average uses integer division, and the gap is compared as an absolute
                    // value, so a negative duration acts like a positive one.
                    if (Math.abs(noteTime - sum / lastGroup.size) > Math.abs(q.millis)) {
                        noteStripes.add(null)
                    }
                }
                noteStripes.add(entity)
            }
            // Split the note stripes at the nulls
            val approvedNoteStripes = ArrayList<List<NoteEntity?>>()
            var stripe = ArrayList<NoteEntity?>()
            for (x in noteStripes) {
                if (x == null) {
                    if (stripe.size > 0) {
                        approvedNoteStripes.add(stripe)
                        stripe = ArrayList()
                    }
                    continue
                }
                stripe.add(x)
            }
            if (stripe.size > 0) {
                approvedNoteStripes.add(stripe)
            }
            val cleanStripes = ArrayList<List<NoteEntity>>(approvedNoteStripes.size)
            for (s in approvedNoteStripes) {
                cleanStripes.add(s.filterNotNull())
            }

            // Each note group is placed at the average time of its notes
            val graphNoteValues: ArrayList<BalloonModel> = ArrayList(cleanStripes.size)
            for (y in cleanStripes) {
                var value = 0.0
                for (entity2 in y) {
                    value += entity2.noteTime(graphContext.useLocalTime).millis.toDouble()
                }
                graphNoteValues.add(BalloonModel(value / y.size, y))
            }


            // ---- # Y Axis display # ----

            val tickGap = if (graphContext.glucoseUnit == GlucoseUnit.MG_PER_DECILITER) {
                50
            } else {
                54
            }
            var maxValue = 0
            // Values are truncated with toInt, not rounded, and include any realtime readings
            // added above.
            for (reading in readingsToPlot) {
                maxValue = Math.max(maxValue, reading.glucoseValue.toInt())
            }
            // A null alarm threshold counts as 0 and so never raises the maximum.
            if (graphContext.features.contains(GraphFeature.SHOWS_ALARM_THRESHOLD)) {
                maxValue = Math.max(graphContext.alarmThreshold ?: 0, maxValue)
            }

            // Up to 350 the top is fixed: mg/dL gives 351 and ticks 0, 50 … 350; otherwise 378
            // gives ticks 0, 54 … 378, eight ticks each. Above 350 the top becomes glucoseLimit.
            val glucoseMax: Int = when {
                maxValue > 350 -> GlucoseFormatDefaults.glucoseLimit
                graphContext.glucoseUnit == GlucoseUnit.MG_PER_DECILITER -> 351
                else -> 378
            }

            val ticks: MutableList<TickMark> = ArrayList()
            for (tick in 0..glucoseMax step tickGap) {
                ticks.add(TickMark(tick.toLong(), true))
            }

            val yAxis = YAxisConfig(glucoseMax + 10, 0, null, ticks, !graphNoteValues.isEmpty())

            // ---- # X Axis parameters # ----
            val latestGraphTime = graphContext.plotEndTime
            val hours = graphContext.rangeHours
            val xMin: DateTime = latestGraphTime.minusHours(hours)
            // Ticks run back hourly from the hour floor of the end, one per hour of range plus
            // one. An end of 14:37 over 8 hours gives 06:00 to 14:00, with major ticks at 06, 09
            // and 12. The first tick can fall before xMin.
            val firstTickMark: DateTime = latestGraphTime.hourOfDay().roundFloorCopy()
            val xTicks = ArrayList<TickMark>()
            xTicks.addAll((0..hours).map { hour ->
                val time = firstTickMark.minusHours(hour).hourOfDay().roundFloorCopy()
                TickMark(time.toDate().time, time.hourOfDay % 3 == 0)
            })
            // Built newest first, so it is reversed into ascending order.
            xTicks.reverse()
            val xAxisConfigTime = XAxisConfig(
                latestGraphTime.toDate().time,
                xMin.toDate().time,
                "",
                xTicks
            )

            // Read back from the Y axis and used as the lower clamp for every plotted value.
            val minValue = yAxis.minValue
            val breakForDaylightSaving: Boolean =
                graphContext.features.contains(GraphFeature.BREAK_FOR_DAYLIGHT_SAVING)
            val plotElements = ArrayList<PlotElement>()
            // The first reading gets no previous and so never a new-sensor highlight; later
            // readings compare with the one before.
            var previous: ReadingHolder<DateTime>? = plottedReadings.firstOrNull()
            for (current in plottedReadings) {
                if (current == plottedReadings.first()) {
                    plotElements.add(graphContext.buildPlotElement(current, null, minValue))
                    previous = current
                    continue
                }
                if (previous == null) {
                    break
                }
                // Record a time change where the UTC offset differs between two readings
                if (DateTimeZone.forTimeZone(previous.timeZone).getOffset(previous.time) !=
                    DateTimeZone.forTimeZone(current.timeZone).getOffset(current.time)
                ) {
                    val changeTime = current.readingTime(graphContext.useLocalTime).millis
                    timeChanges[changeTime] = TimeChange(
                        previous.localTime, current.localTime, changeTime, breakForDaylightSaving, true
                    )
                }
                plotElements.add(graphContext.buildPlotElement(current, previous, minValue))
                previous = current
            }
            // Ordered by affected time for the output; the map itself keeps insertion order.
            val sortedTimeChanges = timeChanges.values.sortedBy { it.affectedTime }

            // A null in this list breaks the line
            val segmented: MutableList<PlotElement?> = ArrayList()
            for (element in plotElements) {
                // Points more than 20 minutes apart (1,200,000 ms) are not joined, or 35 minutes
                // (2,100,000 ms) when the element's isLocal is set.
                var mergeTimeGap: Long = Duration(1200000L).millis
                val lineBreakTimeGap: Long = Duration(2100000L).millis
                // Check TimeChange
                val changeClock = timeChanges[element.timestamp]
                // After a null the last entry is null too, so the next element starts a new
                // segment without gap or sensor checks.
                val last: PlotElement? = segmented.lastOrNull()
                // Matches only a time change keyed on this element's own timestamp.
                if (changeClock != null && changeClock.breaksLine) {
                    segmented.add(null)
                } else if (last != null) {
                    if (element.reading.sensor != last.reading.sensor) {
                        segmented.add(null)
                    } else {
                        val gap = element.timestamp - last.timestamp
                        if (element.isLocal) {
                            mergeTimeGap = lineBreakTimeGap
                        }
                        if (gap > mergeTimeGap) {
                            segmented.add(null)
                        } else if ((last.value < 70) != (element.value < 70)) {
                            // Split the line where it crosses 70, interpolating the crossing time
                            val valueDiff = last.value - element.value
                            val fraction = if (valueDiff == 0) 0.0 else (last.value - 70).toDouble() / valueDiff
                            val crossing = (fraction * gap).toLong() + last.timestamp
                            segmented.add(
                                PlotElement(
                                    crossing, 70, "--", last.color, GraphHighlightColor.NONE,
                                    last.reading.cloneWith(Date(crossing))
                                )
                            )
                            segmented.add(null)
                            segmented.add(
                                PlotElement(
                                    crossing, 70, "--", element.color, GraphHighlightColor.NONE,
                                    last.reading.cloneWith(Date(crossing))
                                )
                            )
                        }
                    }
                }
                segmented.add(element)
            }

            // Split the plot at the nulls into line segments
            val chunks: MutableList<List<PlotElement?>> = ArrayList()
            var chunk: MutableList<PlotElement?> = ArrayList()
            for (x in segmented) {
                if (x == null) {
                    if (chunk.size > 0) {
                        chunks.add(chunk)
                        chunk = ArrayList()
                    }
                    continue
                }
                chunk.add(x)
            }
            if (chunk.size > 0) {
                chunks.add(chunk)
            }

            val approvedChunks = ArrayList<List<PlotElement>>(chunks.size)
            for (ch in chunks) {
                // remove nulls
                val rangedPlotElements = ArrayList<PlotElement>()
                for (element in ch) {
                    if (element != null) {
                        rangedPlotElements.add(element)
                    }
                }
                approvedChunks.add(rangedPlotElements)
            }

            val singlePings = ArrayList<PlotElement>()
            // All realtime readings in the window become standalone points; otherwise only the
            // connected latest one does, if it was kept.
            if (graphContext.features.contains(showsAllRealtime)) {
                val pings = ArrayList<PlotElement>(realtimeInWindow.size)
                for (reading in realtimeInWindow) {
                    pings.add(graphContext.buildSinglePlotElement(reading, minValue))
                }
                singlePings.addAll(pings)
            } else if (graphContext.features.contains(GraphFeature.SHOWS_LATEST_REALTIME_CONNECTED_TO_HISTORIC) &&
                lastRealtime != null
            ) {
                singlePings.add(graphContext.buildSinglePlotElement(lastRealtime, minValue))
            }
            if (singlePings.size > 1) {
                singlePings.sortBy { it.timestamp }
            }

            // Midnight marks within the graph range
            val startDate: DateTime = graphContext.plotEndTime.minusHours(graphContext.rangeHours)
            val endDate: DateTime = graphContext.plotEndTime
            val dayMarks: MutableList<Long> = ArrayList()
            var midnight: DateTime = startDate.withTimeAtStartOfDay()
            while (endDate.compareTo(midnight) >= 0) {
                if (startDate.compareTo(midnight) <= 0) {
                    dayMarks.add(midnight.millis)
                }
                midnight = midnight.plusDays(1)
            }
            // Any exception from GraphData is logged and the method falls through to return null.
            try {
                return GraphData(
                    graphContext.graphType,
                    xAxisConfigTime,
                    yAxis,
                    graphContext.glucoseUnit,
                    graphContext.plotEndTime,
                    graphContext.rangeHours,
                    graphContext.lowLimit,
                    graphContext.highLimit,
                    graphContext.alarmThreshold,
                    graphContext.alarmThresholdSecondary,
                    approvedChunks,
                    singlePings,
                    sortedTimeChanges,
                    dayMarks,
                    graphNoteValues,
                    latestRealtimeTime
                )
            } catch (th: Throwable) {
                Logger.tree.error(th, "Error while Modeling")
            }
            return null
        }
    }
}
