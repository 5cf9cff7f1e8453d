/*
 * Turns a GraphData model into an MPAndroidChart LineData and sets up an LLLineChartView to show
 * it. buildChartData stacks the data sets in a fixed order: day-divider labels, the target-range
 * band, sorted reading lines, custom marks, note icons and realtime readings. The later sets are
 * drawn over the earlier ones. It also returns the note, realtime and custom-mark sets in a
 * ChartDataState so they can be reached directly. setupChart configures the axes, limit lines,
 * offsets and touch behaviour from the model held by a ChartModelHolder, and copies the view's
 * chartColor into the shared static field that the note bubbles use as their background.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import com.jaldalin.app.us.R
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView
import com.torvodor.app.ui.charts.types.GraphFeature
import com.torvodor.app.ui.charts.types.GraphType
import java.text.DecimalFormat
import kotlin.NoWhenBranchMatchedException
import org.joda.time.DateTime
import timber.log.Timber

class GlucoseGraphBinder {

    companion object {
        /**
         * Shared, mutable background colour for note icon bitmaps. It starts at 0 and changes only
         * when setupChart receives a non-null chart view, so bubbles take whatever value it holds
         * when buildChartData runs.
         */
        @JvmField
        var chartColor: Int = 0

        /**
         * Builds every data set from the model in drawing order and wraps them with the model in a
         * ChartDataState. Sets with no entries are left out of the LineData, except the target
         * range, which is always added.
         */
        fun buildChartData(
            context: Context,
            viewModel: GraphData?
        ): ChartDataState? {
            // A missing model gives no chart state at all, rather than an empty chart.
            if (viewModel == null)
                return null

            // Collect data sets

            val dataSets = mutableListOf<ILineDataSet>()
            // Graph-type features decide later whether notes and realtime points draw a vertical
            // highlight line.
            val features = viewModel.graphType.features

            val tzid = viewModel.graphTime.zone
            // The same formatter instance turns each day-divider x value into the label drawn
            // beside it.
            val xAxisFormatter = WeekdayAxisValueFormatter(tzid)

            // day divider line
            run {

                // Each divider becomes one point just above the bottom of the y range (min + 5).
                // If min is 40, for example, every label sits at y = 45.
                val graphDayDividerEntries = viewModel.dayDividers.map {
                    Entry(
                        it.toLong().toFloat(),
                        viewModel.yAxis.run { min + 5f })
                }

                // Colour 0 is fully transparent and the line width is 0, so only the value text
                // shows, formatted by the weekday formatter.
                val dataSet = LineDataSet(graphDayDividerEntries, null).apply {
                    lineWidth = 0f
                    color = 0
                    setDrawValues(true)
                    setValueTextColor(ResourceUtils.getColor(R.color.graphLabelAxisColor, context))
                    valueTextSize = 12f
                    setDrawCircles(false)
                    valueFormatter = xAxisFormatter
                    isHighlightEnabled = false
                }
                // No dividers means no data set, so an empty list adds nothing to the chart.
                if (dataSet.entryCount > 0) {
                    dataSets.add(dataSet)
                }
            }
            // target range
            run {
                // Two flat two-point lines span the whole x range, one at targetHigh and one at
                // targetLow. TargetRangeDataSet receives both and the fill is enabled, so the band
                // between them is shaded.
                val line1 = arrayOf(
                    Entry(viewModel.xAxis.min, viewModel.targetHigh.toFloat()),
                    Entry(viewModel.xAxis.max, viewModel.targetHigh.toFloat())
                ).toList()
                val line2 = arrayOf(
                    Entry(viewModel.xAxis.min, viewModel.targetLow.toFloat()),
                    Entry(viewModel.xAxis.max, viewModel.targetLow.toFloat())
                ).toList()

                val targetRangeDataSet = TargetRangeDataSet(line1, line2, null).apply {
                    mode = LineDataSet.Mode.LINEAR
                    lineWidth = 0f
                    colors = listOf(0)
                    setDrawValues(false)
                    fillColor = ResourceUtils.getColor(R.color.graphTargetRangeColor, context)
                    // Fill alpha is on the 0–255 scale, so 136 is a little over half opaque.
                    fillAlpha = 136
                    setDrawFilled(true)
                    setDrawCircles(false)
                    setDrawCircleHole(false)
                    isHighlightEnabled = false
                }
                dataSets.add(targetRangeDataSet)
            }

            run {
                // Each inner list of readings becomes its own line data set, so gaps between lists
                // are not joined.
                val mrDataSets = viewModel.readingLines.map { mrList ->
                    val mrEntries = mrList.map { mr ->
                        Entry(
                            mr.x,
                            mr.y,
                            mr
                        )
                    }
                    // Circle colours come only from readings whose highlight colour resolves to
                    // non-null. The list can therefore be shorter than the entries.
                    val mrColors = mrList.mapNotNull { mr ->
                        mr.highlightColor.getColor(context)
                    }
                    val mrDataSet = LineDataSet(mrEntries, null).apply {
                        mode = LineDataSet.Mode.LINEAR

                        // The whole line takes its colour from the last reading's colour ordinal:
                        // 0 uses the low colour and 1 uses the normal line colour. Any other
                        // ordinal throws NoWhenBranchMatchedException.
                        val last = mrList.lastOrNull()
                        val color = if (last != null) {
                            when (last.color.ordinal) {
                                0 -> ResourceUtils.getColor(R.color.theme_glucose_low, context)
                                1 -> ResourceUtils.getColor(R.color.graphLineColor, context)
                                else -> throw NoWhenBranchMatchedException()
                            }
                        } else {
                            // Only an empty reading list reaches this branch.
                            Color.BLUE
                        }
                        colors = listOf(color)
                        setDrawValues(false)
                        setValueTextColor(0)
                        lineWidth = 4f
                        circleRadius = 6f
                        setDrawCircleHole(false)
                        circleColors = mrColors
                        isHighlightEnabled = false
                    }
                    mrDataSet
                }

                // marks each data set whose readings all stay at or below 70, used for the drawing order
                val lowOnly = mrDataSets.associateWith {
                    // all() is true for a set with no entries, so an empty line also counts as
                    // low-only.
                    it.values.all { roomEntry ->
                        val gl = roomEntry.y
                        gl <= 70
                    }
                }
                // SetOrderComparator receives the low-only map and decides the order in which the
                // reading lines are appended, and so which ones draw on top.
                dataSets += mrDataSets.sortedWith(SetOrderComparator(lowOnly))
            }

            // custom marks
            val customMarkDataSet = run {

                // Custom marks sit at y = 0 at their affected time. Each carries the custom-mark
                // drawable as its icon and the mark itself as entry data.
                val customMarkEntries = viewModel.customMarks.map {
                    Entry(
                        it.affectedTime.toFloat(),
                        0f,
                        ResourceUtils.getDrawable(R.drawable.ic_custom_mark, context),
                        it
                    )
                }

                val dataSet = LineDataSet(customMarkEntries, null).apply {
                    mode = LineDataSet.Mode.LINEAR
                    colors = listOf(0)
                    setDrawValues(false)
                    setDrawIcons(true)
                    setDrawCircleHole(false)
                    setDrawCircles(false)
                    circleHoleColor = 0
                    setDrawHorizontalHighlightIndicator(false)
                    setDrawVerticalHighlightIndicator(false)

                    // Icons are drawn at the point plus this offset, so each mark icon is shifted
                    // 18 pixels upward.
                    iconsOffset = MPPointF.getInstance(0f, -18f)
                }
                if (dataSet.entryCount > 0) {
                    dataSets += dataSet
                }
                // The set is returned even when empty and not added, so ChartDataState always gets
                // a data set object.
                dataSet
            }

            // notes(events)
            val noteDataSet = run {
                // Note icons sit near the top of the y range. The pixel value of 2dp is subtracted
                // from the axis maximum.
                val noteIconY = viewModel.yAxis.max - Utils.convertDpToPixel(2.0F)
                val isHighlightLineForNotes = features.contains(GraphFeature.HIGHLIGHT_LINE_FOR_NOTES)
                // Each note group yields at most one entry. Groups whose icon drawable comes back
                // null are dropped by mapNotNull.
                val noteMarkEntries = viewModel.noteGroups.mapNotNull {
                    val set = NoteSetFactory.create(it.notes)
                    var hasError = false
                    var foodCount = 0
                    var insulinCount = 0
                    var longActingCount = 0
                    var commentCount = 0
                    var exerciseCount = 0
                    var doseCount = 0
                    set.forEach { roomEntity ->
                        if (roomEntity.hasFoodType()) {
                            foodCount++
                        }
                        if (roomEntity.hasFastInsulinDose()) {
                            insulinCount++
                        }
                        if (roomEntity.hasSlowInsulinDose()) {
                            longActingCount++
                        }
                        if (roomEntity.hasExerciseIntensity()) {
                            exerciseCount++
                        }
                        if (roomEntity.hasComment()) {
                            commentCount++
                        }
                        if (roomEntity.hasPenDose() && roomEntity.isPenDoseUsable()) {
                            doseCount++
                        }
                        // Once any note in the group reports an unusable pen dose, hasError stays
                        // true for the rest of the loop.
                        if (!hasError) {
                            hasError = roomEntity.hasUnusablePenDose()
                        }
                    }

                    // bit mask of the note kinds present in the group, used to pick the icon
                    val flags = (if (doseCount > 0) 16 else 0) or
                            (if (foodCount > 0) 8 else 0) or
                            (if (insulinCount + longActingCount > 0) 4 else 0) or
                            (if (exerciseCount > 0) 2 else 0) or
                            (if (commentCount > 0) 1 else 0)
                    // Example: food plus fast insulin gives 8 | 4 = 12, which picks
                    // ic_food_insulin. Food plus a comment gives 8 | 1 = 9, which falls to
                    // ic_note. Unlisted masks such as 28 (dose, food and insulin) also fall to
                    // ic_note and are then revisited below.
                    var iconRes = when (flags) {
                        0 -> 0
                        2 -> R.drawable.ic_exercise
                        4, 16, 20 -> if (hasError) R.drawable.ic_dose_error else R.drawable.ic_insulin
                        // With no error this branch uses the literal value 2131230948 as the icon
                        // resource, the same value the override below uses.
                        5, 6, 7, 13, 14, 17, 18, 19, 25, 26, 27 ->
                            if (hasError) R.drawable.ic_food_note_insulin_error else 2131230948
                        8 -> R.drawable.ic_food
                        12, 24 -> if (hasError) R.drawable.ic_food_insulin_error else R.drawable.ic_food_insulin
                        else -> R.drawable.ic_note
                    }
                    // A group that landed on the generic note icon but contains a usable dose or
                    // an insulin dose switches to the same icons as the mixed-kind branch.
                    if (iconRes == R.drawable.ic_note && (doseCount > 0 || insulinCount + longActingCount > 0)) {
                        iconRes = if (hasError) R.drawable.ic_food_note_insulin_error else 2131230948
                    }

                    val drawable = ResourceUtils.getDrawable(iconRes, context)
                    val icon = if (drawable != null) {
                        var count: Int
                        // The badge number is the total count of note kinds found across the
                        // group's notes. Any error forces it to 0, so error icons never show a
                        // number.
                        if (!hasError) {
                            count = foodCount + insulinCount + longActingCount + exerciseCount + commentCount + doseCount
                            // For the two combined icons, a count of exactly 2 becomes 1, and
                            // buildImageOfBubble draws no badge for 1. Food plus one fast insulin
                            // dose (count 2 on ic_food_insulin), for example, shows the plain
                            // icon.
                            if ((iconRes == R.drawable.ic_food_insulin || iconRes == 2131230948) && count == 2) {
                                count = 1
                            }
                        } else {
                            count = 0
                        }
                        // The icon is drawn into a fresh bitmap and, when count > 1, a numbered
                        // bubble is added.
                        buildImageOfBubble(context, drawable, count)
                    } else {
                        null
                    }
                    if (icon != null) {
                        Entry(it.time.toFloat(), noteIconY, icon, it)
                    } else {
                        null
                    }
                }

                val dataSet = LineDataSet(noteMarkEntries, null).apply {
                    mode = LineDataSet.Mode.LINEAR
                    colors = listOf(0)
                    setDrawValues(false)
                    setDrawIcons(true)
                    setDrawCircleHole(false)

                    // Shifts note icons upward by 5dp in pixels plus 22.5 pixels above their
                    // point.
                    iconsOffset = MPPointF.getInstance(0f, -(Utils.convertDpToPixel(5f) + 22.5f))

                    setDrawCircles(false)
                    circleHoleColor = 0
                    isHighlightEnabled = true
                    highLightColor = Color.DKGRAY
                    highlightLineWidth = 1f
                    enableDashedHighlightLine(8f, 4f, 4f)
                    setDrawHorizontalHighlightIndicator(false)
                    // Notes can be tapped and highlighted, but the dashed vertical line appears
                    // only when the graph type has HIGHLIGHT_LINE_FOR_NOTES.
                    setDrawVerticalHighlightIndicator(isHighlightLineForNotes)
                }
                if (dataSet.entryCount > 0) {
                    dataSets += dataSet
                }
                dataSet
            }

            // readings
            val realTimeDataSet = run {
                val realTimeEntries = viewModel.realtimeReadings.map {
                    Entry(
                        it.x,
                        it.y,
                        it
                    )
                }
                // As with reading lines, only readings whose highlight colour resolves are given a
                // circle colour.
                val realTimeDataSetColors = viewModel.realtimeReadings.mapNotNull {
                    it.highlightColor.getColor(context)
                }
                val isHighlightLineForRealtime = features.contains(GraphFeature.HIGHLIGHT_LINE_FOR_REALTIME)
                val dataSet = LineDataSet(realTimeEntries, null).apply {
                    mode = LineDataSet.Mode.LINEAR
                    colors = listOf(0)
                    setDrawValues(false)
                    setValueTextColor(0)
                    // With zero width and a transparent colour, realtime readings show as coloured
                    // dots only.
                    lineWidth = 0f
                    circleRadius = 6f
                    setDrawCircleHole(false)
                    circleColors = realTimeDataSetColors
                    isHighlightEnabled = true
                    highlightLineWidth = 1f
                    highLightColor = Color.DKGRAY
                    enableDashedHighlightLine(8f, 4f, 4f)
                    setDrawVerticalHighlightIndicator(true)
                    setDrawHorizontalHighlightIndicator(true)
                    setDrawHorizontalHighlightIndicator(false)
                    // The last calls win: no horizontal indicator, and a vertical indicator only
                    // with HIGHLIGHT_LINE_FOR_REALTIME.
                    setDrawVerticalHighlightIndicator(isHighlightLineForRealtime)
                }
                if (dataSet.entryCount > 0) {
                    dataSets += dataSet
                }
                dataSet
            }

            // ALL data set are ready

            val data = LineData(dataSets)

            // The note, realtime and custom-mark sets are passed alongside the data even when they
            // were left out of it for being empty.
            return ChartDataState(data, viewModel, noteDataSet, realTimeDataSet, customMarkDataSet)
        }

        /**
         * Builds a target band from caller-given upper and lower lines, styled like the inline
         * band in buildChartData. Here the lines are smoothed as cubic Bézier curves, the fill
         * colour comes from colorRes and the alpha is 153 of 255.
         */
        fun createTargetRangeDataSet(
            context: Context,
            highValues: List<Entry>,
            lowValues: List<Entry>,
            colorRes: Int
        ): TargetRangeDataSet {
            val targetRangeDataSet = TargetRangeDataSet(highValues, lowValues, null)
            targetRangeDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
            targetRangeDataSet.lineWidth = 0f
            targetRangeDataSet.colors = listOf(0)
            targetRangeDataSet.setDrawValues(false)
            targetRangeDataSet.fillColor = ResourceUtils.getColor(colorRes, context)
            targetRangeDataSet.fillAlpha = 153
            targetRangeDataSet.setDrawFilled(true)
            targetRangeDataSet.setDrawCircles(false)
            targetRangeDataSet.setDrawCircleHole(false)
            targetRangeDataSet.isHighlightEnabled = false
            return targetRangeDataSet
        }

        /**
         * Makes a 1-pixel dashed horizontal line at the given y value; setupChart uses it for
         * alarm thresholds.
         */
        fun createLimitLine(value: Float, color: Int): LimitLine {
            val line = LimitLine(value)
            line.lineWidth = 1f
            line.enableDashedLine(8f, 4f, 4f)
            line.lineColor = color
            return line
        }

        /**
         * Makes a solid 1-pixel line in the target-range border colour; setupChart uses it for the
         * pattern graph's target limits.
         */
        fun createTargetLine(context: Context, value: Float): LimitLine {
            val line = LimitLine(value)
            line.lineWidth = 1f
            line.lineColor = ResourceUtils.getColor(R.color.graphTargetRangeBorderColor, context)
            return line
        }

        /**
         * Renders a note icon as a square bitmap whose side is 24dp in pixels, over the static
         * chartColor background. When count > 1 it adds a white oval with a black outline holding
         * the number. Height (36dp) only positions and sizes the bubble.
         */
        private fun buildImageOfBubble(context: Context, icon: Drawable, count: Int): BitmapDrawable {
            val iconSize = MPPointF.getInstance(24f, 36f)
            iconSize.x = Utils.convertDpToPixel(iconSize.x)
            iconSize.y = Utils.convertDpToPixel(iconSize.y)
            val size = iconSize.x.toInt()
            val height = iconSize.y.toInt()
            // create a new empty bitmap and attach it to the canvas
            val bitmap = Bitmap.createBitmap(
                size,
                size,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The background is filled with the shared chart colour before the icon is drawn on
            // top.
            canvas.drawColor(chartColor)
            icon.setBounds(0, 0, size, size)
            icon.draw(canvas)
            // Counts of 0 and 1 produce the bare icon with no bubble.
            if (count > 1) {
                val width = size.toFloat()
                val bubbleWidth = width / 2f
                val bubbleHeight = height.toFloat() / 3f
                val rect = RectF(0f, 0f, bubbleWidth, bubbleHeight)
                val paint = Paint()
                paint.style = Paint.Style.FILL
                paint.strokeWidth = 1f
                paint.color = Color.WHITE
                paint.textSize = (width / 4f)
                paint.isAntiAlias = true
                paint.typeface = Typeface.MONOSPACE
                paint.textAlign = Paint.Align.CENTER
                // Example at 1 pixel per dp: width 24 and height 36 give a 12 × 12 bubble, with
                // left = 24 − 24 = 0 and top = 36 − 24 = 12.
                val left = width - 2f * bubbleWidth
                val top = height.toFloat() - 2f * bubbleHeight
                // The canvas is moved about 8.6 pixels right (24 / 2.8) and 12 down in that
                // example, so the oval and text are drawn in this shifted space.
                canvas.translate(
                    width / 2.8f + left,
                    top
                )
                canvas.drawOval(rect, paint)
                val stroke = Paint.Style.STROKE
                paint.color = Color.BLACK
                paint.style = stroke
                canvas.drawOval(rect, paint)
                paint.style = Paint.Style.FILL
                val bounds = Rect()

                // Zero fraction digits make the count print as a whole number.
                val decimalFormat = DecimalFormat().apply {
                    maximumFractionDigits = 0
                    minimumFractionDigits = 0
                }
                val text = decimalFormat.format(count.toFloat())
                val spannableString = SpannableString(text)
                val string = SpannableString(spannableString).toString()
                paint.getTextBounds(string, 0, string.length, bounds)
                // Text is centred horizontally in the bubble. The baseline is raised from the
                // translated top by half the gap between the bubble height and the measured text
                // height.
                canvas.drawText(
                    string,
                    bubbleWidth / 2f + left,
                    top - (bubbleHeight - bounds.height()) / 2f,
                    paint
                )
            }

            val content = BitmapDrawable(
                context.resources,
                bitmap
            )

            return content
        }

        /**
         * Styles the chart from the holder's model: y axis with formatter and limit lines, x axis
         * with time labels, offsets, and touch and drag rules. A null holder clears the chart
         * instead.
         */
        @JvmStatic
        fun setupChart(context: Context?, chartView: LLLineChartView?, cmh: ChartModelHolder?) {
            if (chartView != null) {
                // Updating the shared colour here is what later note bubbles pick up as their
                // background.
                chartColor = chartView.chartColor
            }

            chartView?.apply {
                setNoDataText("")

                if (cmh == null) {
                    // Without a holder the chart is emptied and shows no "no data" text, since
                    // that text was just set to empty.
                    clear()
                } else {
                    val vw = cmh.model
                    val glucoseUnit = vw.unit
                    val yBounds = vw.yAxis

                    val yAxis = axisLeft
                    yAxis.apply {
                        setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                        setDrawGridLines(true)
                        axisMaximum = yBounds.max
                        axisMinimum = yBounds.min
                        setDrawAxisLine(false)
                        axisLineWidth = 0f
                        textColor = ResourceUtils.getColor(R.color.graphLabelAxisColor, context)
                        textSize = 12f
                        setDrawTopYLabelEntry(true)
                        val nr = yBounds.labels.lastOrNull()
                        // The value formatter gets the value of the last (highest) tick, or 0 when
                        // the y range has none.
                        val timeMs = nr?.time ?: 0L
                        valueFormatter = GlucoseValueFormatter(glucoseUnit, timeMs)

                        removeAllLimitLines()
                        run {
                            val graphFeatures = vw.graphType.features
                            // Alarm limit lines need both the SHOWS_ALARM_THRESHOLD feature and a
                            // model that is GraphData. Each threshold is added only when it is
                            // non-null.
                            if (graphFeatures.contains(GraphFeature.SHOWS_ALARM_THRESHOLD)) {
                                (vw as? GraphData)?.let { graphData ->
                                    graphData.highAlarmThreshold?.let { high ->
                                        val length = createLimitLine(
                                            high.toFloat(),
                                            ResourceUtils.getColor(R.color.highAlarmThresholdColor, context)
                                        )
                                        addLimitLine(length)
                                    }
                                    graphData.lowAlarmThreshold?.let { low ->
                                        val length = createLimitLine(
                                            low.toFloat(),
                                            ResourceUtils.getColor(R.color.lowAlarmThresholdColor, context)
                                        )
                                        addLimitLine(length)
                                    }
                                }
                            }
                            // Only the patterns graph draws its target bounds as solid lines, and
                            // only when a context is available to resolve the colour.
                            if (vw.graphType == GraphType.PATTERNS && context != null) {
                                val low = createTargetLine(context, vw.targetLow.toFloat())
                                addLimitLine(low)
                                val high = createTargetLine(context, vw.targetHigh.toFloat())
                                addLimitLine(high)
                            }
                        }

                        Timber.i(
                            "Setup yAxis %f to %f",
                            yAxis.axisMinimum,
                            yAxis.axisMaximum
                        )
                    }

                    val xBounds = vw.xAxis
                    val xAxis = xAxis
                    // The x axis is set up only with a context, because its formatter and colours
                    // need one.
                    if (xAxis != null && context != null) {
                        xAxis.apply {
                            position = XAxis.XAxisPosition.BOTTOM
                            setDrawGridLines(false)
                            axisMaximum = xBounds.max
                            axisMinimum = xBounds.min
                            valueFormatter = GlucoseTimeAxisFormatter(context, vw.graphTime.zone)
                            Timber.i(
                                "Setup xAxis %s to %s",
                                DateTime(axisMinimum.toLong()).toString(),
                                DateTime(axisMaximum.toLong()).toString()
                            )
                            axisLineWidth = 1f
                            axisLineColor = ResourceUtils.getColor(R.color.graphAxisColor, context)
                            textColor = ResourceUtils.getColor(R.color.graphLabelAxisColor, context)
                            textSize = 12f
                        }
                    }

                    axisRight.apply {
                        isEnabled = false
                    }

                    legend.apply {
                        isEnabled = false
                    }
                    minOffset = 0f

                    val vc = vw.graphType
                    val features = vc.features

                    // Example: with HIGHLIGHT_LINE_FOR_REALTIME and a y-axis header, the top
                    // offset is 9 + 10 + 36 + 4 = 59. With neither it is 13, which the max raises
                    // to 35.
                    var topOffset = 9f
                    topOffset += if (features.contains(GraphFeature.HIGHLIGHT_LINE_FOR_REALTIME)) 10f else 0f
                    topOffset += if (vw.yAxis.showsHeader) 36f else 0f
                    topOffset += 4f
                    topOffset = Math.max(35f, topOffset)
                    extraTopOffset = topOffset
                    extraLeftOffset = 15f
                    extraBottomOffset = 30f
                    extraRightOffset = 20f
                    setClipValuesToContent(true)

                    setViewModel(cmh)
                    description = null
                    setPinchZoom(false)
                    setDoubleTapToZoomEnabled(false)
                    setScaleXEnabled(false)
                    setScaleYEnabled(false)
                    isHighlightPerDragEnabled = false
                    setTouchEnabled(true)
                    isHighlightPerTapEnabled = features.contains(GraphFeature.TOUCH_SUPPORT)
                    highlightLineForNotes =
                        features.contains(GraphFeature.HIGHLIGHT_LINE_FOR_NOTES)
                    // Value labels such as the day dividers draw only while the entry count stays
                    // below the maximum visible count, so this limit is kept 20 above the current
                    // count.
                    setMaxVisibleValueCount(cmh.chartData.entryCount + 20)
                    // Only graphs with SHOWS_ALL_REALTIME can be dragged, and then only
                    // horizontally.
                    val scrollable = features.contains(GraphFeature.SHOWS_ALL_REALTIME)
                    isDragEnabled = scrollable
                    isDragXEnabled = scrollable
                    isDragYEnabled = false

                    // This replaces the earlier false, so highlighting follows a drag exactly when
                    // dragging is enabled.
                    isHighlightPerDragEnabled = scrollable
                    // A tap highlights the nearest entry only within this distance, which the
                    // chart treats as dp.
                    maxHighlightDistance = 50f
                }
            }
        }
    }
}
