/*
 * A line chart view that takes its data only from a ChartModelHolder, draws with custom renderers
 * and decides, by the kind of point tapped, whether to draw a highlight line or just notify the
 * selection listener. setViewModel clears the chart, stores the holder, sets its chartData (the
 * only data setData accepts), picks glucose axis renderers when the holder has a model, then calls
 * notifyDataSetChanged. The highlight and pixel-lookup helpers use the notes, real-time and
 * time-gap data sets only when the holder is a ChartDataState, and otherwise return early or
 * return null.
 */
package com.torvodor.app.ui.charts.components.llLineChart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.MPPointD
import com.jaldalin.app.us.R
import com.torvodor.app.database.NoteEntity
import org.joda.time.DateTime
import unnamed.ActivationResult
import unnamed.BalloonModel
import unnamed.ChartDataState
import unnamed.ChartModelHolder
import unnamed.GlucoseXAxisRenderer
import unnamed.GlucoseYAxisRenderer
import unnamed.CubicLineChartRenderer
import unnamed.PlotElement
import unnamed.TimeChange

class LLLineChartView : LineChart {

    var highlightLineForNotes = true // if false, selecting a note balloon only notifies the listener

    /**
     * Must hold the new holder before data is set, because setData rejects any LineData other than
     * this holder's chartData; setViewModel assigns both in that order.
     */
    var graphViewModel: ChartModelHolder? = null

    /**
     * This constructor reads no attributes, so chartColor stays at 0.
     */
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LLLineChartView)

        // The chartColor style attribute. The colour stays 0 if the attribute is not set.
        chartColor = a.getColor(R.styleable.LLLineChartView_chartColor, 0)
        // The TypedArray has to be recycled once its values are read.
        a.recycle()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LLLineChartView)

        chartColor = a.getColor(R.styleable.LLLineChartView_chartColor, 0)
        a.recycle()
    }

    /**
     * Finds the first notes entry whose BalloonModel holds a note with the same noteId. Does
     * nothing if the note, the chart data or the notes data set is missing, or if no entry
     * matches.
     */
    public fun highlightNote(note: NoteEntity?, reset: Boolean = false) {
        val dataSet = (graphViewModel as? ChartDataState)?.notesDataSet
        if (note == null || lineData == null || dataSet == null) {
            return
        }

        val entry = dataSet.values.firstOrNull {
            (it.data as? BalloonModel)?.notes?.any { inNotes -> inNotes.noteId == note.noteId } ?: false
        }

        val dataSetIndex = lineData.dataSets.indexOf(dataSet)
        if (entry != null) {
            // Goes through the highlightValue override below, so highlightLineForNotes decides
            // whether a line is drawn.
            highlightValue(entry.x, entry.y, dataSetIndex)
            // Clears the highlight the chart's touch listener remembers, so a later tap on this
            // entry is not handled as a repeat.
            if (reset) setLastHighlighted(null)
        }
    }

    /**
     * Matches an entry by equality of its PlotElement reading with the given reading; nothing
     * changes if none matches.
     */
    public fun highlightRealTimeReading(reading: ActivationResult<DateTime>?) {
        val dataSet = (graphViewModel as? ChartDataState)?.realTimeReadingsDataSet
        if (reading == null || lineData == null || dataSet == null) {
            return
        }

        val entry = dataSet.values.firstOrNull {
            (it.data as? PlotElement)?.reading == reading
        }

        val dataSetIndex = lineData.dataSets.indexOf(dataSet)
        if (entry != null) {
            highlightValue(entry.x, entry.y, dataSetIndex)
        }
    }

    public override fun highlightValue(highlight: Highlight?, callListener: Boolean) {
        if (highlight == null || lineData == null) {
            // Don't allow a highlight when there's no data
            highlightValues(null)
            if (callListener) mSelectionListener?.onNothingSelected()
        } else {
            // If no entry is found for the highlight, the current highlights stay and the listener
            // is not called.
            val entry = lineData.getEntryForHighlight(highlight)
            // Nothing is highlighted outside of one of the visible data points
            if (entry != null) {
                when (val data = entry.data) {
                    is TimeChange -> {
                        if (callListener) mSelectionListener?.onValueSelected(entry, highlight)
                    }
                    is BalloonModel -> {
                        if (highlightLineForNotes) {
                            highlightValues(arrayOf(highlight))
                            if (callListener) mSelectionListener?.onValueSelected(entry, highlight)
                        } else {
                            // Don't allow a line highlight on top of a balloon
                            if (callListener) mSelectionListener?.onValueSelected(entry, highlight)
                        }
                    }
                    else -> {
                        highlightValues(arrayOf(highlight))
                        if (callListener) mSelectionListener?.onValueSelected(entry, highlight)
                    }
                }
            }
        }
    }

    override fun init() {
        super.init()
        // Swaps the default line renderer for CubicLineChartRenderer and sets a blank no-data
        // text, so an empty chart shows no message.
        mRenderer = CubicLineChartRenderer(this, mAnimator, mViewPortHandler)
        setNoDataText("")
    }

    public fun setViewModel(viewModel: ChartModelHolder?) {
        // Clearing first keeps the old data and highlights from carrying over to the new holder.
        this.clear()

        graphViewModel = viewModel
        val model = graphViewModel?.model
        // Goes through the setData override and passes its check, since graphViewModel was just
        // assigned; a null holder yields null, which also passes.
        this.data = graphViewModel?.chartData

        if (model != null) {
            // If there is a model, set up a custom axis render. Otherwise, use the default renderers
            mAxisRendererLeft = GlucoseYAxisRenderer(
                context,
                mViewPortHandler,
                mAxisLeft,
                mLeftAxisTransformer,
                model.unit,
                model.yAxis.labels
            )
            // Both custom renderers use the left-axis transformer, the same one the default
            // renderers get.
            mXAxisRenderer = GlucoseXAxisRenderer(model.xAxis.labels, mViewPortHandler, mXAxis, mLeftAxisTransformer)
        } else {
            mAxisRendererLeft = YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer)
            mXAxisRenderer = XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer)
        }
        // Recomputes the chart so the new data and renderers take effect.
        this.notifyDataSetChanged()
    }

    //
    // Overrides
    //

    override fun setData(data: LineData?) {
        // With no holder, or a holder without chartData, only null is accepted; any other value
        // throws.
        if (graphViewModel?.chartData == data) {
            mData = data
        } else {
            throw Exception("Do not set data. Set the graphViewModel instead")
        }
    }

    /**
     * Returns the screen pixel of the note entry at this index on the left axis, or null when the
     * index is out of range or the holder is not a ChartDataState.
     */
    public fun notePoint(index: Int): MPPointD? {
        val dataSet = (graphViewModel as? ChartDataState) ?: return null
        return if (index in 0..(dataSet.notesDataSet.values.size - 1)) {
            val entry = dataSet.notesDataSet.values[index]
            getPixelForValues(entry.x, entry.y, YAxis.AxisDependency.LEFT)
        } else null
    }

    /**
     * Same lookup as notePoint, over the real-time readings data set.
     */
    public fun realtimePoint(index: Int): MPPointD? {
        val dataSet = (graphViewModel as? ChartDataState) ?: return null
        return if (index in 0..(dataSet.realTimeReadingsDataSet.values.size - 1)) {
            val entry = dataSet.realTimeReadingsDataSet.values[index]
            getPixelForValues(entry.x, entry.y, YAxis.AxisDependency.LEFT)
        } else null
    }

    /**
     * Same lookup as notePoint, over the time-gap data set.
     */
    public fun timeChangePoint(index: Int): MPPointD? {
        val dataSet = (graphViewModel as? ChartDataState) ?: return null
        return if (index in 0..(dataSet.timeGapDataSet.values.size - 1)) {
            val entry = dataSet.timeGapDataSet.values[index]
            getPixelForValues(entry.x, entry.y, YAxis.AxisDependency.LEFT)
        } else null
    }

    //
    // Style Properties
    //

    // Read from the view's style attributes
    public var chartColor: Int = 0
}
