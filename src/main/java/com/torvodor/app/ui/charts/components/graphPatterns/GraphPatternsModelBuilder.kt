package com.torvodor.app.ui.charts.components.graphPatterns

import android.text.format.DateUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import unnamed.ChartPoint
import unnamed.GlucoseFormatDefaults
import kotlin.math.max
import kotlin.math.min

class GraphPatternsModelBuilder {
    companion object {


        /**
         * minPoints and maxPoints, when given, are read at the same index as points, so each must
         * be at least as long as points.
         */
        fun clampToBounds(points: List<ChartPoint>, minPoints: List<ChartPoint>?, maxPoints: List<ChartPoint>?): List<ChartPoint> {
            val clampedPoints = ArrayList<ChartPoint>(points.size)

            for ((i, point) in points.withIndex()) {
                var clampedValue = point.value
                if (minPoints != null) clampedValue = min(minPoints[i].value, clampedValue)
                if (maxPoints != null) clampedValue = max(maxPoints[i].value, clampedValue)
                clampedPoints.add(ChartPoint(point.time, clampedValue))
            }

            return clampedPoints
        }

        /*
         * Indices outside the list wrap around by 24 - wrapped points are offset by a day so that time
         * remains consistent.
         */
        fun pointAtDayOffset(points: List<ChartPoint>, baseIndex: Int, offset: Int): ChartPoint {
            // Index 24 is read directly rather than wrapped, so the list must hold at least 25
            // points. For example, baseIndex 0 with offset -2 reads points[22] shifted one day
            // earlier.
            val index = baseIndex + offset
            return when {
                index < 0 -> {
                    val rolledPoint = points[index + 24]
                    ChartPoint(rolledPoint.time - DateUtils.DAY_IN_MILLIS, rolledPoint.value)
                }
               index > 24 -> {
                   val rolledPoint = points[index - 24]
                   ChartPoint(rolledPoint.time + DateUtils.DAY_IN_MILLIS, rolledPoint.value)
               }
               else -> points[index]
           }
        }


        fun interpolateAt(beforePoint: ChartPoint, afterPoint: ChartPoint, atTime: Long): ChartPoint {
            val slope = (afterPoint.value - beforePoint.value).toDouble() / (afterPoint.time - beforePoint.time).toDouble()
            // Two points at the same time and value give 0/0. A zero-valued point at atTime is
            // returned here, which the rest of this file treats as a gap.
            if (java.lang.Double.isNaN(slope)) return ChartPoint(atTime, 0)

            // Value of the line through both points at atTime
            val yIntercept = afterPoint.value - slope * (afterPoint.time - atTime)

            // For example, (0 ms, 100) and (60 ms, 160) at 90 ms give 190 before clamping into the
            // glucose range.
            val atValue = max(GlucoseFormatDefaults.glucoseMin, min(GlucoseFormatDefaults.glucoseMax, Math.rint(yIntercept).toInt()))
            return ChartPoint(atTime, atValue)
        }

        /**
         * Given all points within a metric, pads every gap with a point 30 minutes before and after it,
         * extrapolated from the neighbouring points, and returns only the points that lie within the day.
         */
        fun extrapolatedPoints(points: List<ChartPoint>): List<ChartPoint> {
            // Two neighbours per side. before lists the nearest point first, so before.last() is
            // two steps away.
            val slopePoints = 2
            return applyToNeighbors(points, slopePoints) { before, element, after ->
                if (element.value <= 0) {
                    val midnightPad = Duration(1800000L).millis
                    val paddedPointList = ArrayList<ChartPoint>()

                    before.firstOrNull()?.run {
                        if (this.value > 0) {
                            if (before.size == slopePoints && before.last().value > 0) {
                                // The line runs through the two points before the gap and is
                                // extended past the nearer one.
                                paddedPointList.add(interpolateAt(this, before.last(), element.time - midnightPad))
                            } else {
                                // There are not 2 valid points before the 'element' gap, pad forward until the midnightPad
                                paddedPointList.add(ChartPoint(element.time - midnightPad, this.value))
                            }
                        }
                    }

                    paddedPointList.add(element)

                    after.firstOrNull()?.run {
                        if (this.value > 0) {
                            if (after.size == slopePoints && after.last().value > 0) {
                                paddedPointList.add(interpolateAt(after.last(), this, element.time + midnightPad))
                            } else {
                                // There are not 2 valid points after the 'element' gap, pad backward from midnightPad
                                paddedPointList.add(ChartPoint(element.time + midnightPad, this.value))
                            }
                        }
                    }

                    paddedPointList
                } else listOf(element)
            }.filter { it.time in hourToMillis(0)..hourToMillis(24) }
        }

        // Time of the given hour on the first day of the epoch in the default zone
        fun hourToMillis(hour: Int): Long {
            // The zone offset at the epoch is subtracted, so in a UTC+2 zone hour 0 gives
            // -7200000.
            val offset = GlucoseFormatDefaults.defaultZone.getOffset(DateTime(0L))
            return DateTime(hour * 3600000L - offset, DateTimeZone.UTC).millis
        }

        /**
         * Returns a list of segments of points, where a new segment is a series of points after a gap.
         * This uses the convention of a value of 0 being a gap.
         */
        fun splitIntoSegments(points: List<ChartPoint>): List<List<ChartPoint>> {
            val segments = ArrayList<List<ChartPoint>>()
            var currentSegment = ArrayList<ChartPoint>()

            for (point in points) {
                // Only exactly 0 splits a segment. Negative values stay inside the current
                // segment.
                if (point.value == 0) {
                    // At the end of a series of points
                    if (currentSegment.size > 0) {
                        segments.add(currentSegment)
                        // Runs of consecutive zeros never create empty segments, and empty input
                        // returns an empty list.
                        currentSegment = ArrayList()
                    }
                } else  {
                    currentSegment.add(point)
                }
            }

            // One final add, for the end of the input list
            if (currentSegment.size > 0) {
                segments.add(currentSegment)
            }

            return segments
        }

        /**
         * Smooths each point with its direct neighbours, so that a single rogue data point in a batch of data
         * is fixed up. Points next to a gap are kept as they are.
         * Ensure the points are passed in ascending order by time
         */
        fun smoothedPoints(points: List<ChartPoint>): List<ChartPoint> {
            return applyToNeighbors(points, 1) { before, element, after ->
                before.firstOrNull()?.let { p ->
                    after.firstOrNull()?.let { n ->
                        if (p.value > 0 && n.value > 0 && element.value > 0) {
                            // Weights are 4:1:1 with integer division. For example, 100, 130, 100
                            // gives (520 + 200) / 6 = 120.
                            listOf(ChartPoint(element.time, (element.value * 4 + p.value + n.value) / 6))
                        } else {
                            listOf(element)
                        }
                    }
                } ?: listOf(element)
            }
        }

        /*
         * Given a list of points, and a transform function, will return a new list of points where the
         * transform function is applied to a point and its neighbors (wrapping around the day), and the result
         * list is the sum total of the mapped points.
         */
        fun applyToNeighbors(points: List<ChartPoint>, neighborContext: Int, block: (before: List<ChartPoint>, point: ChartPoint, after: List<ChartPoint>) -> List<ChartPoint>): List<ChartPoint> {
            val paddedList: MutableList<ChartPoint> = mutableListOf()
            for ((i, point) in points.withIndex()) {
                // Neighbours wrap around the day through pointAtDayOffset, so the first and last
                // points also get full context.
                val beforePoints = (1..neighborContext).map { n: Int ->
                    pointAtDayOffset(points, i, 0 - n)
                }

                val afterPoints = (1..neighborContext).map { n: Int ->
                    pointAtDayOffset(points, i, n)
                }


                // Results are concatenated in input order, so the output can be longer than the
                // input.
                paddedList.addAll(block(beforePoints, point, afterPoints))
            }
            return paddedList
        }
    }
}
