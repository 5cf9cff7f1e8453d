package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.max

class CubicLineChartRenderer(graph: LLLineChartView, animator: h40, viewPortHandler: p80)
    : s70(graph, animator, viewPortHandler) {
    init {
        // Sets the round cap on c once; o sets it again before drawing each line.
        c.strokeCap = Paint.Cap.ROUND
    }

    val highlightPath = Path()
    /**
     * One CircleBitmaps per data set, reused across frames.
     */
    val bitmapCache = HashMap<r60<*>, CircleBitmaps>()


    /**
     * Draws the highlight marker first, then the circles from n over it, then the entry icons on
     * top.
     */
    override fun c(canvas: Canvas) {
        val lineData: f50? = h.lineData
        // Only the last highlight is drawn.
        val hi = (h as LLLineChartView).highlighted?.lastOrNull()
        if (lineData != null && hi != null) {
            val js = lineData.e(hi)
            // The data set that contains the highlighted entry
            val found = if (js != null) lineData.i.firstOrNull { set ->
                set as r60<*>
                (0 until set.E0()).any {
                    // A match needs the same r object (identity) and x and y within o80.d of the
                    // highlight.
                    val candidate = set.u(js.b(), js.a())
                    candidate != null && candidate.r === js.r &&
                            !(abs(candidate.t - js.t) > o80.d) &&
                            !(abs(candidate.a() - js.a()) > o80.d)
                }
            } else null
            val selectedDataSet = found as s60?
            if (js != null && selectedDataSet != null && selectedDataSet.I0()) {
                val i = selectedDataSet.p(js)
                f.a(h, selectedDataSet)
                // Grey unless the set draws circles, in which case the entry's circle color is
                // used.
                var highlightColor = Color.parseColor("#757575")
                if (selectedDataSet.H0()) {
                    highlightColor = selectedDataSet.B0(i)
                }
                val trans = h.getTransformer(selectedDataSet.C0())
                val phaseY = 1f
                val pts = trans.b(js.b(), js.a() * phaseY)
                val selectedX = pts.s.toFloat()
                val selectedY = pts.t.toFloat()
                canvas.save()
                d.color = selectedDataSet.A0()
                d.strokeWidth = selectedDataSet.C()
                d.pathEffect = selectedDataSet.f0()
                if (selectedDataSet.J0()) {
                    c.style = Paint.Style.FILL
                    c.color = highlightColor
                    // The triangle spans selectedX±size at the top edge with its tip at y=size.
                    // With size 10 and x 50: (40,0), (60,0), (50,10).
                    val size = o80.d(10f)
                    highlightPath.reset()
                    highlightPath.moveTo(selectedX - size, 0f)
                    highlightPath.lineTo(selectedX + size, 0f)
                    highlightPath.lineTo(selectedX,size)
                    highlightPath.close()
                    canvas.drawPath(highlightPath, c)

                    highlightPath.reset()
                    highlightPath.moveTo(selectedX, size)
                    // The vertical line starts at the triangle tip, so it does not cross the
                    // triangle.
                    highlightPath.lineTo(selectedX, a.b.bottom)
                    canvas.drawPath(highlightPath, d)
                }

                if (selectedDataSet.L0()) {
                    highlightPath.reset()
                    highlightPath.moveTo(a.b.left, selectedY)
                    highlightPath.lineTo(a.b.right, selectedY)
                    canvas.drawPath(highlightPath, d)
                }
                canvas.restore()
            }
        }
        n(canvas)
        canvas.save()
        c.style = Paint.Style.FILL
        // Stale values from the last circle pass are cleared.
        pointBuffer[0] = 0f
        pointBuffer[1] = 0f
        val dataSets = h.lineData.i
        val dataSetCount = dataSets.size
        for (j in 0 until dataSetCount) {
            val dataSet: s60 = dataSets[j] as s60
            if (!dataSet.isVisible || !dataSet.x() || dataSet.E0() == 0) {
                continue
            }
            // iconsOffset is handed back through k80.r.c after the loop, so it must not be kept.
            val iconsOffset = k80.c(dataSet.F0())
            iconsOffset.s = o80.d(iconsOffset.s)
            iconsOffset.t = o80.d(iconsOffset.t)
            val trans = h.getTransformer(dataSet.C0())
            f.a(h, dataSet)
            val phaseY = 1f
            val positions: FloatArray =
                trans.a(
                    dataSet,
                    1f, phaseY,
                    f.a,
                    f.b
                )

            var i = 0
            while (i < positions.size) {
                val x = positions[i]
                val y = positions[i + 1]
                // positions holds x,y pairs, so i/2 counts entries from f.a. With f.a 5 and i 4,
                // this is entry 7.
                val entry: a50 = dataSet.P(i / 2 + f.a)
                val icon: Drawable? = entry.s

                if (icon != null && dataSet.x()) {
                    o80.e(
                        canvas,
                        icon,
                        (x + iconsOffset.s).toInt(),
                        (y + iconsOffset.t).toInt(),
                        icon.intrinsicWidth,
                        icon.intrinsicHeight
                    )
                }
                i += 2
            }
            k80.r.c(iconsOffset)
        }
        canvas.restore()
    }

    /**
     * Left empty so nothing is drawn by k.
     */
    override fun k(canvas: Canvas?, x: Float, y: Float, entry: u60<*>?) {}

    inner class CircleBitmaps() {
        var bitmaps: Array<Bitmap?> = arrayOfNulls(0)
        val path = Path()

        /**
         * Draws one circle of the data set into a new bitmap.
         */
        fun createCircleBitmap(
            s: s60,
            circleRadius: Float,
            circleIndex: Int,
            drawTransparentCircleHole: Boolean,
            circleHoleRadius: Float,
            drawCircleHole: Boolean
        ): Bitmap {
            val sepRadius = o80.d(1f)
            // The extra room leaves space for the outline stroke. With radius 10 and sepRadius 2,
            // the bitmap is 23×23 px.
            val bitmap: Bitmap = Bitmap.createBitmap(
                (circleRadius * 2.1 + sepRadius).toInt(),
                (circleRadius * 2.1 + sepRadius).toInt(),
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)

            c.color = s.B0(circleIndex)

            // These calls overwrite the renderer's shared paints c and d, so later drawing must
            // set its own color and width.
            d.color = Color.BLACK
            d.strokeWidth = sepRadius
            d.pathEffect = null
            d.style = Paint.Style.STROKE

            if (drawTransparentCircleHole) {
                path.reset()
                path.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW)
                // The inner circle runs the opposite way, so the default winding fill leaves the
                // hole unpainted.
                path.addCircle(circleRadius, circleRadius, circleHoleRadius, Path.Direction.CCW)
                canvas.drawPath(path, c)
            } else {

                // Shifting the centre by half the stroke width keeps the outline inside the
                // bitmap.
                val circleOffset = circleRadius + sepRadius/2
                canvas.drawCircle(circleOffset,circleOffset, circleRadius, c)
                if (drawCircleHole) {
                    canvas.drawCircle(circleOffset,circleOffset, circleHoleRadius, i)
                }
                // A color of 0 is fully transparent, so no outline is drawn around an invisible
                // circle.
                if(c.color != 0) {
                    canvas.drawCircle(circleOffset,circleOffset, circleRadius, d)
                }
            }
            return bitmap
        }


    }

    val pointBuffer = FloatArray(2)

    /*
     * Draws the circles of the visible entries from cached bitmaps;
     * the highlighted entry gets a larger circle.
     */
    override fun n(canvas: Canvas) {
        canvas.save()
        c.style = Paint.Style.FILL
        pointBuffer[0] = 0f
        pointBuffer[1] = 0f
        val dataSets = h.lineData.i
        val dataSetCount = dataSets.size
        for (dataSetIndex in 0 until dataSetCount) {
            val dataSet = dataSets[dataSetIndex] as s60
            if (!dataSet.isVisible || !dataSet.H0() ||
                dataSet.E0() == 0
            ) {
                continue
            }
            i.color = dataSet.z()
            val trans = h.getTransformer(dataSet.C0())
            f.a(h, dataSet)
            val circleRadius = dataSet.Q()
            val circleHoleRadius = dataSet.K0()
            // A hole is drawn only if it is positive and smaller than the circle.
            val drawCircleHole =
                dataSet.N0() &&
                        circleHoleRadius < circleRadius &&
                        circleHoleRadius > 0f
            // A hole color of 1122867 (0x00112233) cuts the hole out transparently.
            val drawTransparentCircleHole =
                drawCircleHole &&
                        dataSet.z() == 1122867
            val circleItems =
                if (bitmapCache.containsKey(dataSet)) bitmapCache[dataSet]
                else {
                    val d = CircleBitmaps()
                    bitmapCache[dataSet] = d
                    d
                }
            val distinctBitmapCacheSize: Int = dataSet.d()
            // Bitmaps are rebuilt only when the count from d() changes.
            val isSizeChanged = circleItems!!.bitmaps.size != distinctBitmapCacheSize
            if (isSizeChanged) {
                circleItems.bitmaps = arrayOfNulls(distinctBitmapCacheSize)
                for (i in 0 until distinctBitmapCacheSize) {
                    circleItems.bitmaps[i] = circleItems.createCircleBitmap(
                        dataSet,
                        dataSet.Q(),
                        i,
                        drawTransparentCircleHole,
                        dataSet.K0(),
                        drawCircleHole
                    )
                }
            }

            val hi = (h as LLLineChartView).highlighted?.lastOrNull()
            var j = f.a
            // The bounds are inclusive at both ends, from f.a to f.a+f.c. A null entry ends the
            // pass early.
            val circleIndexMax = f.c + f.a
            while (j <= circleIndexMax) {
                val e: h50? = dataSet.P(j)
                if (e == null) {
                    break
                }

                pointBuffer[0] = e.b()
                pointBuffer[1] = e.a() * 1f
                trans.h(pointBuffer)
                val rectCacheSize: Int = circleItems.bitmaps.size
                // Bitmaps cycle by index. With 3 bitmaps, entry 7 uses bitmap 1. A count of 0
                // throws ArithmeticException here.
                var circleBitmap: Bitmap? = circleItems.bitmaps[j % rectCacheSize]
                val drawnRadius: Float
                // The highlighted entry gets a new bitmap 1.5× larger on every draw, not a cached
                // one. A radius of 4 becomes 6.
                if (dataSet.I0() && hi != null && hi.f == dataSetIndex && dataSet.u(hi.a, hi.b) == e) {
                    drawnRadius = circleRadius * 1.5f
                    circleBitmap = circleItems.createCircleBitmap(
                        dataSet,
                        drawnRadius,
                        j,
                        drawTransparentCircleHole,
                        1.5f * circleHoleRadius,
                        drawCircleHole)
                } else {
                    drawnRadius = circleRadius
                }
                if (circleBitmap != null) {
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

    override fun o(dataSet: s60) {
        if (h == null) {
            super.o(dataSet)
            return
        }
        c.strokeJoin = Paint.Join.ROUND
        c.strokeCap = Paint.Cap.ROUND
        val trans = h.getTransformer(dataSet.C0())
        f.a(h, dataSet)
        val phaseY = 1f
        val intensity = dataSet.F()
        m.reset()
        // A curve needs at least two entries in range.
        if (f.c >= 1) {
            val firstIndex = f.a + 1
            // Neighbour indices clamp at 0. With f.a 0, prevPrev and current are both entry 0.
            var prevPrev: h50? = dataSet.P(max(firstIndex - 2, 0))
            var current: h50? = dataSet.P(max(firstIndex - 1, 0))
            if (current == null) return
            m.moveTo(current.b(), current.a() * phaseY)

            var prev: h50? = current
            var nextIndex = -1
            for (j in firstIndex..f.c + f.a) {
                // When j equals the last nextIndex, current already holds that entry from the
                // previous step.
                if (nextIndex != j) {
                    current = dataSet.P(j)
                }
                // At the end the last entry stands in as its own next, which flattens the final
                // tangent.
                nextIndex = if (j + 1 < dataSet.E0()) j + 1 else j
                val next: h50? = dataSet.P(nextIndex)
                if (prevPrev != null && current != null && prev != null && next != null) {
                    // Control points are prev+(current−prevPrev)·intensity and
                    // current−(next−prev)·intensity. With x values 0,1,2,3 and intensity 0.2, they
                    // fall at 1.4 and 1.6.
                    val prevDx =
                        (current.b() - prevPrev.b()) * intensity
                    val prevDy =
                        (current.a() - prevPrev.a()) * intensity
                    val curDx = (next.b() - prev.b()) * intensity
                    val curDy = (next.a() - prev.a()) * intensity
                    m.cubicTo(
                        prev.b() + prevDx,
                        (prev.a() + prevDy) * phaseY,
                        current.b() -
                                curDx,
                        (current.a() - curDy)
                                * phaseY,
                        current.b(), current.a() * phaseY
                    )
                }
                // Move to the next two entries
                prevPrev = prev
                prev = current
                current = next
            }

            // Walking the band entries back from the end closes the area between the line and the
            // band.
            if (dataSet is CubicLineDataSet) {
                // Walk the band entries back from the end to close the area
                val lastIndex = f.a + f.c
                prevPrev = dataSet.getBandEntryForIndex(lastIndex)
                prev = dataSet.getBandEntryForIndex(lastIndex)
                if (prevPrev == null || prev == null) {
                    return
                }
                m.lineTo(prevPrev.b(), prevPrev.a() * phaseY)
                current = prev
                nextIndex = -1
                // This mirrors the forward pass, with the neighbour index clamped at 0.
                for (j in (lastIndex - 1 downTo f.a) step 1) {
                    if (nextIndex != j) {
                        current = dataSet.getBandEntryForIndex(j)
                    }
                    nextIndex = if (j - 1 < 0) j else j - 1
                    val next: h50? = dataSet.getBandEntryForIndex(nextIndex)
                    if (prevPrev != null && current != null && prev != null && next != null) {
                        val prevDx =
                            (current.b() - prevPrev.b()) * intensity
                        val prevDy =
                            (current.a() - prevPrev.a()) * intensity
                        val curDx = (next.b() - prev.b()) * intensity
                        val curDy = (next.a() - prev.a()) * intensity
                        m.cubicTo(
                            prev.b() + prevDx,
                            (prev.a() + prevDy) * phaseY,
                            current.b() - curDx,
                            (current.a() - curDy) * phaseY,
                            current.b(), current.a() * phaseY
                        )
                    }
                    // Move to the next two entries
                    prevPrev = prev
                    prev = current
                    current = next
                }
            }

        }

        if (dataSet.R()) {
            n.reset()
            // p closes and transforms the path it is given, so it receives the copy n and m stays
            // open.
            n.addPath(m)
            p(k, dataSet, n, trans, f)
            c.setStyle(Paint.Style.FILL)
        } else {
            c.setStyle(Paint.Style.STROKE)
        }
        c.setColor(dataSet.G0())
        // m holds entry values until trans.f maps it just before drawing.
        trans.f(m)
        k.drawPath(m, c)
        c.setPathEffect(null)
    }

    override fun p(
        c: Canvas,
        dataSet: s60,
        spline: Path,
        trans: m80,
        bounds: l70.a
    ) {
        c.save()
        // Band sets already return along the band, so only close() is needed. Other sets drop to
        // fillMin at the last x and the first x.
        if (dataSet !is CubicLineDataSet) {
            val fillMin =
                dataSet.m()
                    .a(dataSet, h)
            val circleIndexMax = bounds.c + bounds.a
            var e = dataSet.P(circleIndexMax)
            // This throws if an entry in range is missing.
            spline.lineTo(e!!.b(), fillMin)
            e = dataSet.P(bounds.a)
            spline.lineTo(e!!.b(), fillMin)
        }
        spline.close()
        trans.f(spline)
        val fillDrawable = dataSet.I()
        // A fill drawable takes precedence over the fill color and alpha.
        if (fillDrawable != null) {
            m(c,spline, fillDrawable)
        } else {
            l(c, spline, dataSet.f(), dataSet.j())
        }
        c.restore()
    }

    override fun q(
        canvas: Canvas,
        s: s60,
        trans: m80,
        rendRange: l70.a
    ) {
        canvas.save()
        val filled: Path = p
        val min = rendRange.a
        val max = rendRange.c + min
        var breakCount = 0
        do {
            // The fill is built in chunks of 128 entries. Neighbouring chunks share an edge index,
            // so there is no gap. With min 0 and c 300, the chunks are 0–128, 128–256 and 256–300,
            // and from 384 ends the loop.
            val from = min + breakCount * 128
            val to: Int = from + 128
            val circleIndexMax: Int = if (to > max) max else to
            if (from <= circleIndexMax) {
                // create a new path
                val fillMin =
                    s.m()
                        .a(s, h)
                var stepped =
                    (s.M() == 2)
                filled.reset()
                var e = s.P(from)
                // The path starts on the fill baseline under the first entry.
                filled.moveTo(e!!.b(), fillMin)
                filled.lineTo(e.b(), e.a() * 1f)
                var prev: a50? = null
                var cur: h50? = null
                var j = from + 1
                if (j <= circleIndexMax){
                    while(true){
                        prev = cur
                        cur = s.P(j)
                        if (stepped && prev != null) {
                            filled.lineTo(cur!!.b(), prev.a() * 1f)
                        }
                        filled.lineTo(cur!!.b(), cur.a() * 1f)
                        if(j == circleIndexMax) break
                        j++
                    }
                }

                if (s is CubicLineDataSet) {
                    var prevBand: a50? = null
                    for (k in (circleIndexMax downTo from) step 1) {
                        val bandEntry = s.getBandEntryForIndex(k)
                        if (bandEntry != null) {
                            if (stepped && prevBand != null) {
                                filled.lineTo(bandEntry.b(), prevBand.a() * 1f)
                            }
                            filled.lineTo(bandEntry.b(), bandEntry.a() * 1f)
                            prevBand = bandEntry
                        }
                    }
                    // For band sets the shape closes back at the first entry. Other sets drop to
                    // fillMin at the last x instead.
                    filled.lineTo(e.b(), e.a() * 1f)
                } else if (cur != null) {
                    filled.lineTo(cur.b(), fillMin)
                }

                filled.close()
                trans.f(filled)


                val drawable = s.I()
                if (drawable != null) {
                    m(canvas,filled, drawable)
                } else {
                    l(canvas,filled, s.f(), s.j())
                }
            }

            breakCount ++
            if (from > circleIndexMax) {
                break
            }
        } while (true)

        canvas.restore()
    }

}
