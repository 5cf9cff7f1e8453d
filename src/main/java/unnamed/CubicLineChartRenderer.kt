/*
 * Renders lines, fills, circles and a highlight marker for an LLLineChartView by extending the
 * MPAndroidChart line renderer. drawExtras draws the marker for the chart's last highlight, then
 * calls drawCircles so circles cover it, then draws entry icons on top. drawCircles draws prebuilt
 * circle bitmaps, cached per data set and one per circle colour, and builds a fresh 1.5× bitmap
 * for the highlighted entry each time. drawCubicBezier and drawLinearFill build their paths in
 * value coordinates and map them to pixels just before drawing. For a TargetRangeDataSet they also
 * run back along the band entries, so the filled area lies between the line and the band. The
 * methods share mRenderPaint, mHighlightPaint, mXBounds, pointBuffer and highlightPath, so each
 * one sets the paint state and bounds it needs before use.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.max

/**
 * The graph passed here becomes mChart, which drawExtras and drawCircles cast back to
 * LLLineChartView to read its highlights.
 */
class CubicLineChartRenderer(graph: LLLineChartView, animator: ChartAnimator, viewPortHandler: ViewPortHandler)
    : LineChartRenderer(graph, animator, viewPortHandler) {
    init {
        // Sets the round cap on mRenderPaint once; drawCubicBezier sets it again before drawing each
        // line.
        mRenderPaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * Scratch path shared by the triangle and both highlight lines in drawExtras; it is reset
     * before each shape.
     */
    val highlightPath = Path()
    /**
     * Holds one CircleBitmaps per data set. drawCircles drops the entries for data sets that are
     * no longer in the chart.
     */
    val bitmapCache = HashMap<IDataSet<*>, CircleBitmaps>()


    /**
     * Draws the highlight marker first, then the circles from drawCircles over it, then the entry icons on
     * top.
     */
    override fun drawExtras(canvas: Canvas) {
        val lineData: LineData? = mChart.lineData
        // Only the last highlight in the chart's list is drawn. A null or empty list draws no
        // marker.
        val hi = (mChart as LLLineChartView).highlighted?.lastOrNull()
        if (lineData != null && hi != null) {
            val js = lineData.getEntryForHighlight(hi)
            // The data set that contains the highlighted entry
            val found = if (js != null) lineData.dataSets.firstOrNull { set ->
                set as IDataSet<*>
                (0 until set.entryCount).any {
                    // A match needs the same r object (identity) and x and y within Utils.FLOAT_EPSILON of the
                    // highlight.
                    val candidate = set.getEntryForXValue(js.x, js.y)
                    candidate != null && candidate.data === js.data &&
                            !(abs(candidate.x - js.x) > Utils.FLOAT_EPSILON) &&
                            !(abs(candidate.y - js.y) > Utils.FLOAT_EPSILON)
                }
            } else null
            // If no data set holds the highlighted entry, found is null and the marker is skipped.
            val selectedDataSet = found as ILineDataSet?
            if (js != null && selectedDataSet != null && selectedDataSet.isHighlightEnabled) {
                // The entry's index picks the circle colour the same way drawCircles does. With 5
                // circle colours, entry 7 takes colour 2, so the marker matches the circle.
                val i = selectedDataSet.getEntryIndex(js)
                mXBounds.set(mChart, selectedDataSet)
                // A fixed colour is used when the data set draws no circles.
                var highlightColor = Color.parseColor("#757575")
                if (selectedDataSet.isDrawCirclesEnabled) {
                    highlightColor = selectedDataSet.getCircleColor(i % selectedDataSet.circleColorCount)
                }
                val trans = mChart.getTransformer(selectedDataSet.axisDependency)
                val phaseY = 1f
                // Maps the entry's value to pixels; phaseY of 1 leaves y unscaled.
                val pts = trans.getPixelForValues(js.x, js.y * phaseY)
                val selectedX = pts.x.toFloat()
                val selectedY = pts.y.toFloat()
                canvas.save()
                mHighlightPaint.color = selectedDataSet.highLightColor
                mHighlightPaint.strokeWidth = selectedDataSet.highlightLineWidth
                mHighlightPaint.pathEffect = selectedDataSet.dashPathEffectHighlight
                // Draws a downward triangle at the top edge of the view, 2×size wide, with its
                // apex size pixels down. A line then runs from the apex to the content bottom.
                // With size 20 px and x 100, the corners are at 80 and 120 and the apex is at
                // (100, 20).
                if (selectedDataSet.isVerticalHighlightIndicatorEnabled) {
                    mRenderPaint.style = Paint.Style.FILL
                    mRenderPaint.color = highlightColor
                    val size = Utils.convertDpToPixel(10f)
                    highlightPath.reset()
                    highlightPath.moveTo(selectedX - size, 0f)
                    highlightPath.lineTo(selectedX + size, 0f)
                    highlightPath.lineTo(selectedX,size)
                    highlightPath.close()
                    canvas.drawPath(highlightPath, mRenderPaint)

                    highlightPath.reset()
                    highlightPath.moveTo(selectedX, size)
                    highlightPath.lineTo(selectedX, mViewPortHandler.contentRect.bottom)
                    canvas.drawPath(highlightPath, mHighlightPaint)
                }

                // Draws the horizontal line across the full content width at the entry's pixel y.
                if (selectedDataSet.isHorizontalHighlightIndicatorEnabled) {
                    highlightPath.reset()
                    highlightPath.moveTo(mViewPortHandler.contentRect.left, selectedY)
                    highlightPath.lineTo(mViewPortHandler.contentRect.right, selectedY)
                    canvas.drawPath(highlightPath, mHighlightPaint)
                }
                canvas.restore()
            }
        }
        // Called after the marker so the circles are drawn over the vertical line.
        drawCircles(canvas)
        canvas.save()
        mRenderPaint.style = Paint.Style.FILL
        pointBuffer[0] = 0f
        pointBuffer[1] = 0f
        val dataSets = mChart.lineData.dataSets
        val dataSetCount = dataSets.size
        for (j in 0 until dataSetCount) {
            val dataSet: ILineDataSet = dataSets[j] as ILineDataSet
            // Skips hidden and empty data sets and those with icons turned off.
            if (!dataSet.isVisible || !dataSet.isDrawIconsEnabled || dataSet.entryCount == 0) {
                continue
            }
            // iconsOffset is handed back through MPPointF.recycleInstance after the loop, so it must not be kept.
            val iconsOffset = MPPointF.getInstance(dataSet.iconsOffset)
            iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x)
            iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y)
            val trans = mChart.getTransformer(dataSet.axisDependency)
            mXBounds.set(mChart, dataSet)
            val phaseY = 1f
            // Returns pixel x,y pairs for the entries from mXBounds.min to mXBounds.max of this
            // data set.
            val positions: FloatArray =
                trans.generateTransformedValuesLine(
                    dataSet,
                    1f, phaseY,
                    mXBounds.min,
                    mXBounds.max
                )

            var i = 0
            while (i < positions.size) {
                val x = positions[i]
                val y = positions[i + 1]
                // positions holds x,y pairs, so i/2 counts entries from mXBounds.min. With mXBounds.min 5 and i 4,
                // this is entry 7.
                val entry: Entry = dataSet.getEntryForIndex(i / 2 + mXBounds.min)
                val icon: Drawable? = entry.icon

                if (icon != null && dataSet.isDrawIconsEnabled) {
                    Utils.drawImage(
                        canvas,
                        icon,
                        (x + iconsOffset.x).toInt(),
                        (y + iconsOffset.y).toInt(),
                        icon.intrinsicWidth,
                        icon.intrinsicHeight
                    )
                }
                i += 2
            }
            MPPointF.recycleInstance(iconsOffset)
        }
        canvas.restore()
    }

    /**
     * Left empty so the library draws no highlight lines of its own.
     */
    override fun drawHighlightLines(canvas: Canvas?, x: Float, y: Float, entry: ILineScatterCandleRadarDataSet<*>?) {}

    /**
     * Keeps one data set's circle bitmaps, indexed by circle colour, and a reusable path for the
     * transparent-hole shape.
     */
    inner class CircleBitmaps() {
        /**
         * Starts empty, so the first drawCircles pass sees a size mismatch and builds the bitmaps.
         */
        var bitmaps: Array<Bitmap?> = arrayOfNulls(0)
        val path = Path()

        /**
         * Draws one circle of the data set into a new bitmap.
         */
        fun createCircleBitmap(
            s: ILineDataSet,
            circleRadius: Float,
            circleIndex: Int,
            drawTransparentCircleHole: Boolean,
            circleHoleRadius: Float,
            drawCircleHole: Boolean
        ): Bitmap {
            // One dp sets both the outline width and the extra bitmap padding that keeps the
            // outline inside the bitmap.
            val sepRadius = Utils.convertDpToPixel(1f)
            // The side is 2.1×radius plus the padding, truncated to an int. With radius 8 and
            // padding 2, 18.8 becomes 18 px.
            val bitmap: Bitmap = Bitmap.createBitmap(
                (circleRadius * 2.1 + sepRadius).toInt(),
                (circleRadius * 2.1 + sepRadius).toInt(),
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)

            mRenderPaint.color = s.getCircleColor(circleIndex)

            // These calls overwrite the renderer's shared paints mRenderPaint and mHighlightPaint, so
            // later drawing must set its own color and width.
            mHighlightPaint.color = Color.BLACK
            mHighlightPaint.strokeWidth = sepRadius
            mHighlightPaint.pathEffect = null
            mHighlightPaint.style = Paint.Style.STROKE

            // The outer circle runs clockwise and the hole counter-clockwise, so the hole is left
            // out of the fill and stays transparent.
            if (drawTransparentCircleHole) {
                path.reset()
                path.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW)
                path.addCircle(circleRadius, circleRadius, circleHoleRadius, Path.Direction.CCW)
                canvas.drawPath(path, mRenderPaint)
            } else {

                // Moves the centre half the outline width inward so the outline stroke is not
                // clipped. With radius 8 and padding 2, the centre is at 9.
                val circleOffset = circleRadius + sepRadius/2
                canvas.drawCircle(circleOffset,circleOffset, circleRadius, mRenderPaint)
                if (drawCircleHole) {
                    canvas.drawCircle(circleOffset,circleOffset, circleHoleRadius, mCirclePaintInner)
                }
                // Skips the black outline when the circle colour is 0, which is fully transparent.
                if(mRenderPaint.color != 0) {
                    canvas.drawCircle(circleOffset,circleOffset, circleRadius, mHighlightPaint)
                }
            }
            return bitmap
        }


    }

    /**
     * Scratch pair that drawCircles fills with an entry's value and converts to pixels in place.
     */
    val pointBuffer = FloatArray(2)

    /*
     * Draws the circles of the visible entries from cached bitmaps;
     * the highlighted entry gets a larger circle.
     */
    override fun drawCircles(canvas: Canvas) {
        canvas.save()
        mRenderPaint.style = Paint.Style.FILL
        pointBuffer[0] = 0f
        pointBuffer[1] = 0f
        val dataSets = mChart.lineData.dataSets
        // Drops cached bitmaps for data sets no longer in the chart, so the cache does not keep
        // growing.
        bitmapCache.keys.retainAll(dataSets)
        val dataSetCount = dataSets.size
        for (dataSetIndex in 0 until dataSetCount) {
            val dataSet = dataSets[dataSetIndex] as ILineDataSet
            if (!dataSet.isVisible || !dataSet.isDrawCirclesEnabled ||
                dataSet.entryCount == 0
            ) {
                continue
            }
            // Set before any bitmap is built, because createCircleBitmap paints the hole with
            // mCirclePaintInner.
            mCirclePaintInner.color = dataSet.circleHoleColor
            val trans = mChart.getTransformer(dataSet.axisDependency)
            mXBounds.set(mChart, dataSet)
            val circleRadius = dataSet.circleRadius
            val circleHoleRadius = dataSet.circleHoleRadius
            // A hole is drawn only when it is enabled and its radius is strictly between 0 and the
            // circle radius.
            val drawCircleHole =
                dataSet.isDrawCircleHoleEnabled &&
                        circleHoleRadius < circleRadius &&
                        circleHoleRadius > 0f
            // A hole color of 1122867 (0x00112233) cuts the hole out transparently.
            val drawTransparentCircleHole =
                drawCircleHole &&
                        dataSet.circleHoleColor == 1122867
            // Creates the data set's cache entry the first time the set is seen.
            val circleItems =
                if (bitmapCache.containsKey(dataSet)) bitmapCache[dataSet]
                else {
                    val d = CircleBitmaps()
                    bitmapCache[dataSet] = d
                    d
                }
            val distinctBitmapCacheSize: Int = dataSet.circleColorCount
            // Bitmaps are rebuilt only when the circle colour count changes.
            val isSizeChanged = circleItems!!.bitmaps.size != distinctBitmapCacheSize
            if (isSizeChanged) {
                circleItems.bitmaps = arrayOfNulls(distinctBitmapCacheSize)
                for (i in 0 until distinctBitmapCacheSize) {
                    // Builds one bitmap per circle colour, index i using colour i.
                    circleItems.bitmaps[i] = circleItems.createCircleBitmap(
                        dataSet,
                        dataSet.circleRadius,
                        i,
                        drawTransparentCircleHole,
                        dataSet.circleHoleRadius,
                        drawCircleHole
                    )
                }
            }

            // The same last highlight as drawExtras, so the enlarged circle sits under the marker.
            val hi = (mChart as LLLineChartView).highlighted?.lastOrNull()
            var j = mXBounds.min
            // The bounds are inclusive at both ends, from mXBounds.min to mXBounds.min+mXBounds.range. A null entry ends the
            // pass early.
            val circleIndexMax = mXBounds.range + mXBounds.min
            while (j <= circleIndexMax) {
                val e: Entry? = dataSet.getEntryForIndex(j)
                if (e == null) {
                    break
                }

                pointBuffer[0] = e.x
                pointBuffer[1] = e.y * 1f
                // pointBuffer now holds the entry's pixel position.
                trans.pointValuesToPixel(pointBuffer)
                val rectCacheSize: Int = circleItems.bitmaps.size
                // Entries cycle through the colour bitmaps. With 3 colours, entry 7 uses bitmap 1.
                var circleBitmap: Bitmap? = circleItems.bitmaps[j % rectCacheSize]
                val drawnRadius: Float
                // The enlarged circle is used only for the entry found at the highlight's x and y,
                // in the data set at the highlight's index.
                if (dataSet.isHighlightEnabled && hi != null && hi.dataSetIndex == dataSetIndex && dataSet.getEntryForXValue(hi.x, hi.y) == e) {
                    drawnRadius = circleRadius * 1.5f
                    // Built at 1.5× radius and hole each pass and not cached. With radius 4, the
                    // circle is drawn at 6.
                    circleBitmap = circleItems.createCircleBitmap(
                        dataSet,
                        drawnRadius,
                        j % rectCacheSize,
                        drawTransparentCircleHole,
                        1.5f * circleHoleRadius,
                        drawCircleHole)
                } else {
                    drawnRadius = circleRadius
                }
                if (circleBitmap != null) {
                    // Places the bitmap's corner drawnRadius left of and above the point, so the
                    // circle, centred about drawnRadius into the bitmap, sits on the entry.
                    canvas.drawBitmap(
                        circleBitmap,
                        pointBuffer[0] -
                                drawnRadius,
                        pointBuffer[1] -
                                drawnRadius, null
                    )
                }

                if (j == circleIndexMax) {
                    break
                }
                j++
            }
        }
        canvas.restore()
    }

    /**
     * Builds the smoothed line in value coordinates and adds the band's return curve for
     * target-range sets. It optionally fills the path, then strokes it in the data set's colour.
     */
    override fun drawCubicBezier(dataSet: ILineDataSet) {
        // Without a chart the library's own cubic drawing is used.
        if (mChart == null) {
            super.drawCubicBezier(dataSet)
            return
        }
        // Round joins and caps keep the segment joints and line ends smooth.
        mRenderPaint.strokeJoin = Paint.Join.ROUND
        mRenderPaint.strokeCap = Paint.Cap.ROUND
        val trans = mChart.getTransformer(dataSet.axisDependency)
        mXBounds.set(mChart, dataSet)
        val phaseY = 1f
        // Scales each control point's offset from its end point; 0 gives straight segments.
        val intensity = dataSet.cubicIntensity
        cubicPath.reset()
        // At least two entries must be in range; otherwise the path stays empty.
        if (mXBounds.range >= 1) {
            // The first visible entry is the moveTo point, so curves start from the next one.
            val firstIndex = mXBounds.min + 1
            // Neighbour indices clamp at 0. With mXBounds.min 0, prevPrev and current are both entry 0.
            var prevPrev: Entry? = dataSet.getEntryForIndex(max(firstIndex - 2, 0))
            var current: Entry? = dataSet.getEntryForIndex(max(firstIndex - 1, 0))
            // With no start entry, the method returns before drawing a line or fill.
            if (current == null) return
            cubicPath.moveTo(current.x, current.y * phaseY)

            var prev: Entry? = current
            // -1 forces the first fetch. After that, current already holds the entry fetched as
            // next, so it is not fetched again.
            var nextIndex = -1
            for (j in firstIndex..mXBounds.range + mXBounds.min) {
                if (nextIndex != j) {
                    current = dataSet.getEntryForIndex(j)
                }
                // At the last entry, next is the entry itself, so the final curve ends without
                // overshooting.
                nextIndex = if (j + 1 < dataSet.entryCount) j + 1 else j
                val next: Entry? = dataSet.getEntryForIndex(nextIndex)
                if (prevPrev != null && current != null && prev != null && next != null) {
                    // The first control point is prev plus (current − prevPrev)×intensity, and the
                    // second is current minus (next − prev)×intensity. With intensity 0.2 and x
                    // values 0, 1, 2 and 3, the control points fall at x 1.4 and 1.6.
                    val prevDx =
                        (current.x - prevPrev.x) * intensity
                    val prevDy =
                        (current.y - prevPrev.y) * intensity
                    val curDx = (next.x - prev.x) * intensity
                    val curDy = (next.y - prev.y) * intensity
                    cubicPath.cubicTo(
                        prev.x + prevDx,
                        (prev.y + prevDy) * phaseY,
                        current.x -
                                curDx,
                        (current.y - curDy)
                                * phaseY,
                        current.x, current.y * phaseY
                    )
                }
                // Move to the next two entries
                prevPrev = prev
                prev = current
                current = next
            }

            // A straight line joins the last line entry to the last band entry, then curves run
            // back through the band to mXBounds.min, so the path outlines the band area.
            if (dataSet is TargetRangeDataSet) {
                // Walk the band entries back from the end to close the area
                val lastIndex = mXBounds.min + mXBounds.range
                // Both neighbours start at the last band entry, as prevPrev and current did for
                // the forward pass.
                prevPrev = dataSet.getBandEntryForIndex(lastIndex)
                prev = dataSet.getBandEntryForIndex(lastIndex)
                // A missing last band entry returns before anything is drawn.
                if (prevPrev == null || prev == null) {
                    return
                }
                cubicPath.lineTo(prevPrev.x, prevPrev.y * phaseY)
                current = prev
                nextIndex = -1
                for (j in (lastIndex - 1 downTo mXBounds.min) step 1) {
                    if (nextIndex != j) {
                        current = dataSet.getBandEntryForIndex(j)
                    }
                    // The neighbour index clamps at 0, the same way the forward pass clamps at the
                    // last entry.
                    nextIndex = if (j - 1 < 0) j else j - 1
                    val next: Entry? = dataSet.getBandEntryForIndex(nextIndex)
                    if (prevPrev != null && current != null && prev != null && next != null) {
                        val prevDx =
                            (current.x - prevPrev.x) * intensity
                        val prevDy =
                            (current.y - prevPrev.y) * intensity
                        val curDx = (next.x - prev.x) * intensity
                        val curDy = (next.y - prev.y) * intensity
                        cubicPath.cubicTo(
                            prev.x + prevDx,
                            (prev.y + prevDy) * phaseY,
                            current.x - curDx,
                            (current.y - curDy) * phaseY,
                            current.x, current.y * phaseY
                        )
                    }
                    // Move to the next two entries
                    prevPrev = prev
                    prev = current
                    current = next
                }
            }

        }

        // The fill is drawn onto mBitmapCanvas before the stroke, so the line sits on top of it.
        if (dataSet.isDrawFilledEnabled) {
            cubicFillPath.reset()
            // drawCubicFill closes and transforms the path it is given, so it receives the copy
            // cubicFillPath and cubicPath stays open.
            cubicFillPath.addPath(cubicPath)
            drawCubicFill(mBitmapCanvas, dataSet, cubicFillPath, trans, mXBounds)
            mRenderPaint.setStyle(Paint.Style.STROKE)
        } else {
            mRenderPaint.setStyle(Paint.Style.STROKE)
        }
        // Only the colour changes here; stroke width and other paint settings come from earlier
        // setup.
        mRenderPaint.setColor(dataSet.color)
        // cubicPath holds entry values until trans.pathValueToPixel maps it just before drawing.
        trans.pathValueToPixel(cubicPath)
        mBitmapCanvas.drawPath(cubicPath, mRenderPaint)
        // Clears any path effect so later drawing with mRenderPaint starts without one.
        mRenderPaint.setPathEffect(null)
    }

    /**
     * Closes the given spline into an area and fills it with the data set's drawable, or with its
     * colour and alpha when there is no drawable.
     */
    override fun drawCubicFill(
        c: Canvas,
        dataSet: ILineDataSet,
        spline: Path,
        trans: Transformer,
        bounds: XBounds
    ) {
        c.save()
        // For ordinary sets, the path drops to the fill line under the last entry and then under
        // the first before closing. Band sets already return along the band, so closing only joins
        // the band start to the line start.
        if (dataSet !is TargetRangeDataSet) {
            val fillMin =
                dataSet.fillFormatter.getFillLinePosition(dataSet, mChart)
            val circleIndexMax = bounds.range + bounds.min
            var e = dataSet.getEntryForIndex(circleIndexMax)
            spline.lineTo(e!!.x, fillMin)
            e = dataSet.getEntryForIndex(bounds.min)
            spline.lineTo(e!!.x, fillMin)
        }
        spline.close()
        // The spline arrives in value coordinates; it is mapped here after closing.
        trans.pathValueToPixel(spline)
        // A fill drawable takes precedence over the fill colour.
        val fillDrawable = dataSet.fillDrawable
        if (fillDrawable != null) {
            drawFilledPath(c, spline, fillDrawable)
        } else {
            drawFilledPath(c, spline, dataSet.fillColor, dataSet.fillAlpha)
        }
        c.restore()
    }

    /**
     * Fills the straight-line area chunk by chunk, down to the fill line for ordinary sets or back
     * along the band for target-range sets.
     */
    override fun drawLinearFill(
        canvas: Canvas,
        s: ILineDataSet,
        trans: Transformer,
        rendRange: XBounds
    ) {
        canvas.save()
        // Reuses the library's buffer path, which is reset for each chunk.
        val filled: Path = mGenerateFilledPathBuffer
        val min = rendRange.min
        val max = rendRange.range + min
        var breakCount = 0
        do {
            // The fill is built in chunks of 128 entries. Neighbouring chunks share an edge index,
            // so there is no gap. With min 0 and range 300, the chunks are 0–128, 128–256 and 256–300,
            // and from 384 ends the loop.
            val from = min + breakCount * 128
            val to: Int = from + 128
            // The last chunk is clamped to the highest index in range.
            val circleIndexMax: Int = if (to > max) max else to
            if (from <= circleIndexMax) {
                // create a new path
                val fillMin =
                    s.fillFormatter.getFillLinePosition(s, mChart)
                var stepped =
                    (s.mode == LineDataSet.Mode.STEPPED)
                filled.reset()
                var e = s.getEntryForIndex(from)
                // Each chunk starts on the fill line under its first entry and rises to that
                // entry.
                filled.moveTo(e!!.x, fillMin)
                filled.lineTo(e.x, e.y * 1f)
                var prev: Entry? = null
                var cur: Entry? = e
                var j = from + 1
                if (j <= circleIndexMax){
                    while(true){
                        prev = cur
                        cur = s.getEntryForIndex(j)
                        // Stepped mode runs level at the previous y, then vertically. From (1,5)
                        // to (2,8), the path goes through (2,5) and then to (2,8).
                        if (stepped && prev != null) {
                            filled.lineTo(cur!!.x, prev.y * 1f)
                        }
                        filled.lineTo(cur!!.x, cur.y * 1f)
                        if(j == circleIndexMax) break
                        j++
                    }
                }

                // Band entries are walked from the chunk's end back to its start, and null ones
                // are skipped. The path then returns to the chunk's first entry, so the area lies
                // between the line and the band.
                if (s is TargetRangeDataSet) {
                    var prevBand: Entry? = null
                    for (k in (circleIndexMax downTo from) step 1) {
                        val bandEntry = s.getBandEntryForIndex(k)
                        if (bandEntry != null) {
                            if (stepped && prevBand != null) {
                                filled.lineTo(bandEntry.x, prevBand.y * 1f)
                            }
                            filled.lineTo(bandEntry.x, bandEntry.y * 1f)
                            prevBand = bandEntry
                        }
                    }
                    filled.lineTo(e.x, e.y * 1f)
                } else if (cur != null) {
                    // Ordinary sets drop to the fill line at the last x; close then runs along the
                    // fill line back to the start.
                    filled.lineTo(cur.x, fillMin)
                }

                filled.close()
                trans.pathValueToPixel(filled)


                val drawable = s.fillDrawable
                if (drawable != null) {
                    drawFilledPath(canvas, filled, drawable)
                } else {
                    drawFilledPath(canvas, filled, s.fillColor, s.fillAlpha)
                }
            }

            // The chunk counter advances before the check, so the loop ends on the first chunk
            // that starts past the last index.
            breakCount ++
            if (from > circleIndexMax) {
                break
            }
        } while (true)

        canvas.restore()
    }

}
