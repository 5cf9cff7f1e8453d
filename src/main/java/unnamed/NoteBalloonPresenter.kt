/*
 * Fills a chart balloon with one row per usable note and places the balloon relative to a
 * highlighted chart point. populateBalloon inflates a row layout per note and wires one
 * NoteClickListener to both click and touch. It sets the formatted time and the HTML-rendered note
 * text on each row, then makes the scroll and content views visible. getX and getY turn the
 * highlight's data coordinates into pixels using the left axis dependency and apply fixed dp
 * offsets.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.Utils
import com.jaldalin.app.us.R
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView
import android.view.View

class NoteBalloonPresenter(
    @JvmField val model: BalloonModel,
    @JvmField val highlight: Highlight,
    @JvmField val chart: LLLineChartView,
    @JvmField val context: Context,
    @JvmField val analytics: Analytics
) : BalloonAnchor {

    override fun getChart(): LLLineChartView {
        return chart
    }

    override fun getModel(): Any {
        return model
    }

    @SuppressLint("ResourceAsColor")
    override fun populateBalloon(balloonScroll: ScrollView, balloonContents: LinearLayout) {
        val scrollWidth = balloonScroll.measuredWidth
        val scrollHeight = balloonScroll.measuredHeight
        val notes = model.notes
        val inflater = LayoutInflater.from(context)
        val count = notes.size
        Logger.tree.log("Populate balloon with %d notes", count)

        for (note in notes) {
            // Notes whose isPenDoseUsable is false get no row, so the logged count can exceed the
            // rows added.
            if (!note.isPenDoseUsable) continue

            val noteId = note.noteId
            Logger.tree.logDetail("Working on note id $noteId")

            val noteView =
                inflater.inflate(R.layout.noteballoon_content, balloonContents, false)
            val noteButton = noteView.findViewById<ImageButton>(R.id.noteButton)
            val sensorReading = note.sensorReading
            // Each note gets its own listener carrying that note and its sensor reading.
            val noteClickListener = NoteClickListener(note, sensorReading, context, analytics)

            noteButton.setOnClickListener(noteClickListener)
            noteButton.setOnTouchListener(noteClickListener)
            noteButton.setEnabled(true)

            val timeView = noteView.findViewById<TextView>(R.id.timeView)
            val noteTime = net.danlew.android.joda.DateUtils.formatDateTime(
                context,
                note.dateTime,
                1
            )
            timeView.setText(noteTime)

            val contentsView = noteView.findViewById<TextView>(R.id.note_contents)
            val rawNoteText = NoteFormatter.buildNoteText(context, note, R.string.noteBalloonSeparator, true)
            // Flag 0 is legacy mode, turning the built markup into styled text.
            val noteText = Html.fromHtml(rawNoteText, 0)
            contentsView.setText(noteText)

            balloonContents.addView(noteView)
            noteView.invalidate()
        }

        balloonScroll.setVisibility(View.VISIBLE)
        balloonContents.setVisibility(View.VISIBLE)
        balloonContents.invalidate()
    }

    override fun getX(): Float {
        val pixels =
            chart.getPixelForValues(highlight.x, highlight.y, chart.getAxisLeft().axisDependency)
        // The anchor sits 6 dp left of the highlighted point's pixel x.
        return pixels.x.toFloat() - Utils.convertDpToPixel(6f)
    }

    override fun getY(): Float {
        val pixels =
            chart.getPixelForValues(highlight.x, highlight.y, chart.getAxisLeft().axisDependency)
        // The anchor sits 50 dp above the point, since screen y grows downward.
        return pixels.y.toFloat() - Utils.convertDpToPixel(50f)
    }

    /**
     * Nothing to reset, as every field is a read-only reference.
     */
    override fun reset() {}
}
