/*
 * Shows the detail of one logbook entry, either a glucose reading or a note, next to a chart
 * fragment, and lets the user add or edit the note for that entry. onCreate reads the reading and
 * note from the launch extras and fills the views. Chart callbacks then change the selection:
 * onReadingSelected picks a reading and looks up its note in the background, and
 * onBalloonRequested picks a note. Each change runs updateGlucoseDisplay, updateNoteDisplay and
 * the date display, which read the shared selectedReading, selectedNote and currentDate. Results
 * from the note editor come back through onActivityResult and update the selection.
 */
package com.torvodor.app.ui.logbook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldalin.app.us.R
import com.torvodor.app.core.AppError
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.services.EventLogService
import com.torvodor.app.types.GlucoseState
import com.torvodor.app.types.GlucoseUnit
import com.torvodor.app.types.OkDismissAction
import com.torvodor.app.types.PassingObjects.Dialog
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView
import com.torvodor.app.ui.notes.NotesEntryActivity
import com.torvodor.app.ui.widget.GlucoseStateLayout
import com.torvodor.app.ui.widget.GlucoseTrendView
import com.torvodor.app.ui.widget.mpchart.datadecorators.NoteBalloonFrame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.ActivationResult
import unnamed.AlarmSettingsBase
import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.ChartCallbacks
import unnamed.ColorUtils
import unnamed.GlucoseDisplaySettings
import unnamed.Logger as Log
import unnamed.NoteBalloonPresenter
import unnamed.NoteFormatter
import unnamed.ReadingHolder
import unnamed.ReasonMessages
import java.sql.SQLException
import javax.inject.Inject

class LogbookDetailActivity : AlarmSettingsBase(), ChartCallbacks.ChartListener {

    companion object {

        /**
         * Lives in the companion, so every instance shares it and it outlives the activity;
         * onCreate resets it when the launch intent carries no note.
         */
        var selectedNote: NoteEntity? = null

        /**
         * Adds the note's own sensor reading as a second extra, so onCreate opens with both the
         * reading and its note selected. A null note gives an intent with no extras.
         */
        fun createIntent(context: Context, noteEntity: NoteEntity?): Intent {
            val intent = Intent(context, LogbookDetailActivity::class.java)
            if (noteEntity != null) {
                intent.putExtra("com.jaldalin.app.us.extras.NOTE", noteEntity)
                val realtimeGlucose = noteEntity.sensorReading
                if (realtimeGlucose != null) {
                    intent.putExtra("com.jaldalin.app.us.extras.REALTIME_GLUCOSE", realtimeGlucose)
                }
            }
            return intent
        }
    }

    /**
     * Set true on each resume and false after any chart selection; onBalloonRequested shows the
     * balloon only while it is false.
     */
    var shouldShowBalloon = true

    var noteHeaderTitleView: TextView? = null
    var glucoseStateLayout: GlucoseStateLayout? = null
    var glucoseTrendView: GlucoseTrendView? = null
    var scanDateView: TextView? = null
    var noteDateView: TextView? = null
    var noteTimeView: TextView? = null
    var scanTimeView: TextView? = null
    var naiIcon: ImageView? = null
    var noteDescriptionView: TextView? = null
    var noteButton: Button? = null
    @Inject
    @JvmField
    var glucoseData: GlucoseDisplaySettings? = null
    var noteDetailHeader: ViewGroup? = null
    var noteBalloonFrame: NoteBalloonFrame? = null
    var chartFragment: LogbookChartFragment? = null
    /**
     * Kept between selections: updateDateTime leaves it unchanged when neither a reading nor a
     * note is selected.
     */
    var currentDate: DateTime? = null
    var selectedReading: ActivationResult<DateTime>? = null


    /**
     * The edit intent made first is replaced whenever the note is missing or empty. A new note is
     * then anchored to the selected reading, or, with no reading, to currentDate.
     */
    val onNoteButtonClick = View.OnClickListener {
        var startingActivity: Intent? = null
        if (selectedNote != null) {
            // Edit the selected note
            startingActivity = NotesEntryActivity.createEditIntent(this@LogbookDetailActivity, selectedNote, selectedReading)
        }

        if (selectedNote == null || !selectedNote!!.hasAnyData()) {
            // New note
            if (selectedReading == null) {
                startingActivity = Intent(this@LogbookDetailActivity, NotesEntryActivity::class.java)
                startingActivity.action = Intent.ACTION_INSERT
                startingActivity.putExtra("com.jaldalin.app.us.extras.DATE_TIME", currentDate)
            } else {
                // New note
                startingActivity = Intent(this@LogbookDetailActivity, NotesEntryActivity::class.java)
                startingActivity.action = Intent.ACTION_INSERT
                startingActivity.putExtra("com.jaldalin.app.us.extras.REALTIME_GLUCOSE", selectedReading)
            }
        }

        Log.tree.debug("StartingActivity: %s", startingActivity)
        // Request code 102 is the one onActivityResult checks.
        startActivityForResult(startingActivity!!, 102)
    }


    /**
     * A balloon request selects a note, so the reading selection is cleared. The current note
     * stays selected if the balloon holds it; otherwise the balloon's first note is chosen, or
     * none if the balloon is empty.
     */
    override fun onBalloonRequested(source: NoteBalloonPresenter, isTouched: Boolean) {
        selectedReading = null
        val selectedNotes = source.model.notes
        if (!selectedNotes.contains(selectedNote)) {
            selectedNote = when (selectedNotes.isEmpty()) {
                true -> null
                else -> selectedNotes[0]
            }
        }

        updateGlucoseDisplay()
        updateNoteDisplay(selectedNote)
        updateDateTime()

        // The first selection after resuming does not show the balloon
        if (!shouldShowBalloon) {
            launch {
                showBalloon(source)
            }
        }

        shouldShowBalloon = false
    }

    /**
     * Switches to the main thread because it touches views, whatever dispatcher the launch used.
     */
    private suspend fun showBalloon(source: NoteBalloonPresenter) = coroutineScope {
        withContext(Dispatchers.Main) {
            noteBalloonFrame?.run {
                setReferenceView(source)
                visibility = View.VISIBLE
                bringToFront()
                forceLayout()
            }
        }
    }

    /**
     * Injection runs first; glucoseData is then set again from the component's display-settings
     * provider.
     */
    override fun injectDependencies(component: ActivityComponent?) {
        (component as AppComponent2).injectActivity(this)
        glucoseData = component.glucoseDisplayProvider.get()
    }


    /**
     * true gives a white-grey header with black text, false the glucose-N/A theme colour with
     * white text. Only the header, its title, and the note date and time views change.
     */
    fun applyPrimeColors(primeDose: Boolean) {
        val noteDetailHeaderLayout = noteDetailHeader?.findViewById<LinearLayout>(R.id.note_detail)
        val background_color = if (primeDose) R.color.white_grey else R.color.theme_glucose_na
        val text_color = if (primeDose) R.color.black else R.color.white
        noteDetailHeaderLayout?.setBackgroundColor(getColor(background_color))
        noteHeaderTitleView?.setTextColor(getColor(text_color))
        noteDateView?.setTextColor(getColor(text_color))
        noteTimeView?.setTextColor(getColor(text_color))
    }

    /**
     * Order of precedence: the reading's time, then the note's UTC timestamp moved into the note's
     * stored local zone, then the previous value. The result goes to the note date views when no
     * reading is selected and to the scan date views otherwise.
     */
    fun updateDateTime() {
        currentDate = if(selectedReading != null){
            selectedReading!!.time
        } else if(selectedNote != null){
            val dtUtc = DateTime(selectedNote!!.timestampUTC)
            val tzLocal = DateTimeZone.forID(selectedNote?.timeZoneLocal)
            dtUtc.withZone(tzLocal)
        } else {
            currentDate
        }

        when(selectedReading == null){
            true -> showDateTime(currentDate, noteDateView, noteTimeView)
            else -> showDateTime(currentDate, scanDateView, scanTimeView)
        }
    }

    /**
     * A null note or one with no data switches the button to "add" and clears the description, but
     * leaves the header title and colours as they were.
     */
    fun updateNoteDisplay(note: NoteEntity?){
        if (note != null && note.hasAnyData()) {
            noteButton?.text = getString(R.string.editNote)
            val htmlNoteDescription = NoteFormatter.buildNoteText(this@LogbookDetailActivity, note, R.string.logbookDetailSeparator, false)
            // The formatter returns HTML, which is turned into styled text here.
            val stringNoteDescription = Html.fromHtml(htmlNoteDescription, Html.FROM_HTML_MODE_COMPACT)
            Log.tree.info("noteHtml=$htmlNoteDescription")
            Log.tree.info("noteString=$stringNoteDescription")

            noteDescriptionView?.text = stringNoteDescription

            val insulinPenDoseEntity = note.penDoseEntity
            var noteHeaderTitleViewText: SpannableString? = null

            if (insulinPenDoseEntity != null) {
                if (insulinPenDoseEntity.isPrime) {
                    applyPrimeColors(true)
                    noteHeaderTitleViewText = SpannableString(getString(R.string.novo_injection_prime))
                    // A 1.0 size span keeps the prime label at normal size, but the text stays a
                    // span.
                    noteHeaderTitleViewText.setSpan(RelativeSizeSpan(1.0f), 0, noteHeaderTitleViewText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    val doseValue = note.penDoseEntity

                    applyPrimeColors(false)
                    // A dose with a fault is passed to formatDoseTitle as an error.
                    val doseHasError = doseValue != null && !doseValue.isFaultFree()
                    // The title comes from the dose value, with the fault flag passed in so the
                    // formatter can mark a faulty dose.
                    noteHeaderTitleViewText = SpannableString(
                            note.penDoseEntity?.let {
                                ColorUtils.formatDoseTitle(it.value, this@LogbookDetailActivity, doseHasError)
                            }
                    )
                }
                noteHeaderTitleView?.text = noteHeaderTitleViewText
            } else {
                applyPrimeColors(false)
                noteHeaderTitleView?.text = getString(R.string.note)
            }
        } else {
            noteButton?.text = getString(R.string.addNote)
            noteDescriptionView?.text = ""
        }
    }

    /**
     * With a reading, the glucose state block is shown and the note header is hidden; with no
     * reading, the reverse. The not-actionable icon appears only for a reading whose isActionable
     * is false.
     */
    fun updateGlucoseDisplay(){

        when (selectedReading != null) {
            true -> {
                // A missing value, target bound or unit falls back to 0.0 or mg/dL, so fromValue
                // always gets numbers.
                val scanValue = selectedReading?.glucoseValue ?: 0.0
                val targetMin = glucoseData?.low?.get()?.toDouble() ?: 0.0
                val targetMax = glucoseData?.high?.get()?.toDouble() ?: 0.0
                val glucoseState = GlucoseState.fromValue(scanValue, targetMin, targetMax, glucoseData?.getUnit() ?: GlucoseUnit.MG_PER_DECILITER)
                glucoseStateLayout?.setGlucoseState(glucoseState)
                glucoseTrendView?.setSensorGlucose(selectedReading, glucoseData)
                naiIcon?.visibility = if (selectedReading?.isActionable == false) View.VISIBLE else View.GONE
                noteDetailHeader?.visibility = View.GONE
                glucoseStateLayout?.visibility = View.VISIBLE
            }

            else -> {
                naiIcon?.visibility = View.GONE
                noteDetailHeader?.visibility = View.VISIBLE
                glucoseStateLayout?.visibility = View.GONE
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 102) {
            // Result 100 drops the note. If no reading is left to show, the screen closes.
            if (resultCode == 100) {
                selectedNote = null
                if (selectedReading == null) {
                    finish()
                }
            }

            // Result 101 carries the saved note, which becomes the selection and the chart
            // highlight.
            if (resultCode == 101 && data != null
                    && data.hasExtra("com.jaldalin.app.us.extras.NOTE")) {
                selectedNote = data.getParcelableExtra("com.jaldalin.app.us.extras.NOTE")
                chartFragment?.highlightedNote = selectedNote
            }

            // Runs for every result of the note request, so the chart and note text refresh even
            // when the editor was cancelled.
            chartFragment?.onReportResumed()
            updateNoteDisplay(selectedNote)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views must be looked up before the display updates below, which reach them through
        // nullable fields.
        setContentView(R.layout.logbook_detail_activity)

        glucoseStateLayout = findViewById(R.id.scanResultState)
        glucoseTrendView = findViewById(R.id.scanResultTrend)
        scanDateView = findViewById(R.id.scanResultDate)
        noteDateView = findViewById(R.id.noteDate)
        scanTimeView = findViewById(R.id.scanResultTime)
        noteTimeView = findViewById(R.id.noteTime)
        naiIcon = findViewById(R.id.ic_nai)
        noteDescriptionView = findViewById(R.id.lbdetail_note_description)
        noteButton = findViewById(R.id.lbdetail_note_btn)
        val lineChartView = findViewById<LLLineChartView>(R.id.glucose_line_chart)
        noteDetailHeader = findViewById(R.id.notedetail_header)
        noteHeaderTitleView = findViewById(R.id.noteHeaderTitle)
        noteBalloonFrame = findViewById(R.id.note_balloon_frame)


        noteButton?.setOnClickListener(onNoteButtonClick)
        setupToolbar()
        chartFragment = supportFragmentManager.findFragmentById(R.id.lbdetail_chart) as? LogbookChartFragment
        // The reading is read before the note so that the note views and the date choice see both.
        // It is passed to the chart as the real-time reading.
        if (intent.hasExtra("com.jaldalin.app.us.extras.REALTIME_GLUCOSE")) {
            @Suppress("UNCHECKED_CAST")
            selectedReading = intent.getSerializableExtra("com.jaldalin.app.us.extras.REALTIME_GLUCOSE") as? ActivationResult<DateTime>
            chartFragment?.realTimeReading = selectedReading
        }
        if (intent.hasExtra("com.jaldalin.app.us.extras.NOTE")) {
            selectedNote = intent.getParcelableExtra("com.jaldalin.app.us.extras.NOTE")
            chartFragment?.highlightedNote = selectedNote
        } else {
            // Needed because selectedNote is shared across instances and would otherwise keep a
            // note from an earlier screen.
            selectedNote = null
        }
        // This shows the icon. updateGlucoseDisplay sets it again for each selection.
        if (selectedReading != null && !selectedReading!!.isActionable) {
            naiIcon?.visibility = View.VISIBLE
        }

        updateGlucoseDisplay()
        updateNoteDisplay(selectedNote)
        updateDateTime()
        chartFragment?.let {
            Log.tree.debug("========== Setting currentDate to %s", currentDate)
            // Sends the starting date to the chart only when one was found, from the reading or
            // the note.
            currentDate?.let { date -> it.currentDateSubject.onNext(date) }
        }
    }

    override fun onDestroy() {
        Log.debug("Calling onDestroy()")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Resets the flag so the first balloon request after returning is not shown as a balloon.
        shouldShowBalloon = true
    }

    /**
     * Formats the date with abbreviated weekday and month, and the time separately, into whichever
     * pair of views is passed in.
     */
    fun showDateTime(dateTime: DateTime?, dateView: TextView?, timeView: TextView?) {
        val date = dateTime?.toLocalDate()
        val time = dateTime?.toLocalTime()
        dateView?.text = net.danlew.android.joda.DateUtils.formatDateTime(this@LogbookDetailActivity, date,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY
                        or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_ABBREV_MONTH)
        timeView?.text = net.danlew.android.joda.DateUtils.formatDateTime(this@LogbookDetailActivity, time, DateUtils.FORMAT_SHOW_TIME)
    }

    /**
     * Selecting a reading drops the note selection and highlight before the lookup. The cast gives
     * null for a holder that is not an ActivationResult; in that case the note date views are
     * used.
     */
    override fun onReadingSelected(sensorReading: ReadingHolder<DateTime>, isTouched: Boolean) {

        selectedNote = null
        chartFragment?.highlightedNote = null
        selectedReading = sensorReading as? ActivationResult<DateTime>
        chartFragment?.realTimeReading = selectedReading
        updateGlucoseDisplay()
        val dateTime = selectedReading?.time
        if (selectedReading == null) {
            showDateTime(dateTime, noteDateView, noteTimeView)
        } else {
            showDateTime(dateTime, scanDateView, scanTimeView)
        }

        // The note for this reading arrives later from loadNoteForScanTime. Until then the note
        // area keeps its old text.
        loadNoteForScanTime(dateTime)
        shouldShowBalloon = false
    }

    /**
     * Looks up notes whose time range starts and ends at the scan time, takes the first one, and
     * applies the result on the main thread.
     */
    fun loadNoteForScanTime(scanTime: DateTime?) {
        val reading = selectedReading
        // False once another selection was made while the query ran; that selection keeps its own note.
        fun stillSelected() = selectedReading === reading && selectedNote == null
        launch(Dispatchers.IO) {
            val note = try {
                navigator.getNotesInRange(scanTime, scanTime).firstOrNull() ?: run {
                    withContext(Dispatchers.Main) {
                        // When no note is found, the note area is reset only if the selection has
                        // not changed.
                        if (stillSelected()) updateNoteDisplay(null)
                    }
                    null
                }
            } catch (e: SQLException) {
                Log.tree.exception(e)
                null
            }
            note?.let {
                withContext(Dispatchers.Main) {
                    // Skips the result if the user moved on, so a late query never overwrites a
                    // newer selection.
                    if (!stillSelected()) return@withContext
                    try {
                        selectedNote = it
                        updateNoteDisplay(it)
                    } catch (e: Throwable) {
                        Log.tree.error(e, "error loading home fragment fragment")
                        val reason = AppError.Reason.SYS_UNEXPECTED
                        Dialog.okRes(this@LogbookDetailActivity, 0, ReasonMessages.getMessage(reason), 0, OkDismissAction).show()
                        EventLogService.logErrorEvent(this@LogbookDetailActivity, reason.code)
                    }
                }
            }
        }
    }

}
