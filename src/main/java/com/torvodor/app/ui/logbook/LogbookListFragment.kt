/*
 * Shows one day of the logbook with date navigation and note and BG buttons, and resolves time
 * zones for new note times. Each onResume recomputes today and starts LoadDataCoroutine, which
 * fills logbookData on the main thread and calls refreshLogbook. refreshLogbook filters the
 * selected day with DoseFilter, binds the list and sets the arrow visibility that
 * NavigationClickListener relies on. selectedDate is the shared cursor: it is restored in
 * onActivityCreated, moved by onDateSelected, and read by the list, the navigation listeners and
 * resolveNoteTime.
 */
package com.torvodor.app.ui.logbook

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.database.ManualBgEntity
import com.torvodor.app.database.NoteEntity
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import unnamed.AlarmSettings
import unnamed.AppComponent2
import unnamed.ActivityComponent
import unnamed.ContentLoadingFragment
import unnamed.CalendarPickerDialog
import unnamed.EntryTimeComparator
import unnamed.FoodTypeResources
import unnamed.Logger as Log
import unnamed.LogbookButtonListener
import unnamed.GlucoseDisplaySettings
import unnamed.LogbookEntriesByDate
import unnamed.Timestamped
import unnamed.LogbookListAdapter
import unnamed.NavigationHelper
import unnamed.SensorDataSource
import unnamed.TimeZoneChangeNote
import net.danlew.android.joda.DateUtils
import java.util.SortedSet

/**
 * CoroutineScope is delegated to MainScope, so fragment.launch runs on the main thread until
 * onDestroy cancels it; the lifecycleScope used by launchLoad is a separate scope.
 */
class LogbookListFragment : ContentLoadingFragment(), CoroutineScope by MainScope(), CalendarPickerDialog.Listener {

    /**
     * Set from FoodTypeResources.today(settings) in onCreate and on each onResume; its local date
     * is the newest day the arrows allow, and 89 days before it is the oldest.
     */
    var today: DateTime? = null

    var selectedDate: LocalDate? = null

    /**
     * Entries grouped by date. LoadDataCoroutine replaces it on the main thread after each load,
     * and it stays null until the first load finishes.
     */
    var logbookData: LogbookEntriesByDate? = null

    var logbookListView: ListView? = null

    var logbookEmptyView: View? = null

    var firstDialog: AlertDialog? = null

    var errorDialog: AlertDialog? = null

    var settings: AlarmSettings? = null

    /**
     * Source of active notes and manual BG readings for LoadDataCoroutine, injected from
     * sessionProvider.
     */
    var noteRepository: NavigationHelper? = null

    var logbookSettings: GlucoseDisplaySettings? = null

    var chartLogManager: SensorDataSource? = null

    var backButton: ImageButton? = null

    var forwardButton: ImageButton? = null

    var chartWrapper: View? = null

    var chartDateText: TextView? = null

    var noteButton: ImageButton? = null

    var noteButtonWithText: Button? = null

    var bgButton: ImageButton? = null

    /**
     * Builds the DateTime for hour:minute on selectedDate in timeZone, where null means Joda's
     * default zone. A local time that does not exist in that zone, such as one inside a
     * daylight-saving gap, makes Joda throw an IllegalArgumentException. The fallback then adds
     * the offset to the start of selectedDate in the default zone; for example, 2:30 gives
     * 2*3600000 + 30*60000 = 9,000,000 ms. It returns null when selectedDate is null.
     */
    fun getDateTime(hour: Int, minute: Int, timeZone: DateTimeZone?): DateTime? {
        return try {
            val time = selectedDate?.toDateTime(
                LocalTime(hour, minute),
                timeZone
            )
            time
        } catch (e: IllegalArgumentException) {
            val time = selectedDate?.toDateTimeAtStartOfDay()?.plusMillis(
                hour * 60 * 60 * 1000 + minute * 60 * 1000
            )
            time
        }
    }

    /**
     * Cancelling the MainScope stops coroutines started with fragment.launch, such as the pen
     * error dialog lookup.
     */
    override fun onDestroy() {
        firstDialog?.let { FoodTypeResources.dismiss(it) }
        errorDialog?.let { FoodTypeResources.dismiss(it) }
        cancel("Calling onDestroy()")
        super.onDestroy()
    }

    /**
     * today is recomputed before the load because refreshLogbook, reached at the end of the load,
     * bounds the arrows with it.
     */
    override fun onResume() {
        super.onResume()
        today = FoodTypeResources.today(settings)
        launchLoad()
    }

    private fun launchLoad() {
        lifecycleScope.launch {
            // loading=false is set with force before the load; refreshLogbook sets loading=true
            // with force once the list is bound.
            setLoading(loading = false, force = true)
            Log.info("Loading logbook data")
            val loadData = LoadDataCoroutine(this@LogbookListFragment)
            loadData.run()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("ARG_LOGBOOK_DATE", selectedDate)
    }

    /**
     * CalendarPickerDialog callback; the arrow buttons also call it directly to step one day. It
     * only redraws from logbookData and does not reload.
     */
    override fun onDateSelected(event: CalendarPickerDialog.Event) {
        val date = event.date
        selectedDate = date
        Log.verbose("Moving logbook display to " + selectedDate.toString())
        refreshLogbook()
    }

    override fun inject(component: ActivityComponent) {
        // Any other component type throws ClassCastException; the smart cast lets the provider
        // properties below resolve.
        component as AppComponent2
        baseService = component.settingsProvider.get()
        settings = component.contextProvider.get()
        noteRepository = component.sessionProvider.get()
        logbookSettings = component.glucoseDisplayProvider.get()
        chartLogManager = component.userProvider.get()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val content = View.inflate(activity, R.layout.logbook_list_fragment, null)
        setContentView(content)

        // If view is null, every view field stays null and the safe calls below do nothing.
        view?.let { rootView ->
            backButton = rootView.findViewById(R.id.backButton)
            forwardButton = rootView.findViewById(R.id.forwardButton)
            chartWrapper = rootView.findViewById(R.id.logbook_datebar)
            chartDateText = rootView.findViewById(R.id.logbook_date_text)
            logbookListView = rootView.findViewById(R.id.logbook_list)
            logbookEmptyView = rootView.findViewById(R.id.logbook_empty)
            noteButton = rootView.findViewById(R.id.logbook_note_btn)
            noteButtonWithText = rootView.findViewById(R.id.logbook_note_btn_with_text)
            bgButton = rootView.findViewById(R.id.logbook_bg_btn)
        }

        noteButton?.setOnClickListener(LogbookButtonListener(0, this))
        noteButtonWithText?.setOnClickListener(LogbookButtonListener(1, this))
        bgButton?.setOnClickListener(LogbookButtonListener(2, this))

        // If Mannual ADD is eanble only then its visible
        if (App.configManager.isEnabled(ConfigTag.EnableManualBg)) {
            bgButton?.visibility = View.VISIBLE
            noteButton?.visibility = View.VISIBLE
            noteButtonWithText?.visibility = View.GONE
        }

        chartDateText?.let {
            it.currentTextColor.let { color1 ->
                backButton?.drawable?.setTint(color1)
                forwardButton?.drawable?.setTint(color1)
            }
        }

        val date = savedInstanceState?.getSerializable("ARG_LOGBOOK_DATE") as? LocalDate
        // A restored date wins over today, so recreation keeps the day that was being viewed.
        selectedDate = date ?: today?.toLocalDate()

        chartDateText?.text = DateUtils.formatDateTime(activity, selectedDate, 20)

        logbookListView?.onItemClickListener = LogbookItemClickListener(this@LogbookListFragment)
        // Action codes map to NavigationClickListener: 0 opens the calendar, 1 steps back a day
        // and 2 steps forward.
        chartWrapper?.setOnClickListener(NavigationClickListener(0, this))
        backButton?.setOnClickListener(NavigationClickListener(1, this))
        forwardButton?.setOnClickListener(NavigationClickListener(2, this))
    }

    /**
     * Opens a time picker preset to the hour and minute of settings.currentDate(), in 24-hour mode
     * when the device uses it. It is shown only while the fragment is added, and it closes itself
     * on pause.
     */
    fun showTimePicker(listener: TimePickerDialog.OnTimeSetListener) {
        val now = LocalTime(settings?.currentDate())
        val dialog = TimePickerDialog.newInstance(
            listener, now.hourOfDay, now.minuteOfHour,
            DateFormat.is24HourFormat(activity)
        )
        dialog.dismissOnPause(true)
        if (isAdded) {
            dialog.show(parentFragmentManager, "time_picker")
        }
    }

    fun refreshLogbook() {
        // The back arrow shows while selectedDate is after today minus 89 days, so today-88 shows
        // it and today-89 hides it, making today-89 the oldest reachable day. The forward arrow
        // shows only before today. A null selectedDate hides both.
        val isPastDay = selectedDate?.isAfter(today?.minusDays(89)?.toLocalDate()) == true
        val isNotToday = selectedDate?.isBefore(today?.toLocalDate()) == true
        backButton?.visibility = if (isPastDay) View.VISIBLE else View.INVISIBLE
        forwardButton?.visibility = if (isNotToday) View.VISIBLE else View.INVISIBLE

        Log.verbose("Showing logbook today (${today?.toLocalDate()}) forward arrow ${isNotToday}, backward arrow $isPastDay")
        // The entries are copied into a new ArrayList so removeIf drops doses from the shown list
        // only and leaves logbookData intact; the size log below relies on that.
        val entries = logbookData?.getEntriesForDate(selectedDate)?.let { ArrayList(it) }
        if (entries != null) {
            try {
                entries.removeIf(DoseFilter)
            } catch (e: NullPointerException) {
                Log.error(e, "Error removing entry from logbook - filter is null")
            } catch (e: UnsupportedOperationException) {
                Log.error(e, "Error removing entry from logbook - element(s) cannot be removed from collection")
            }
        }
        Log.info("Showing logbook for ${selectedDate} (size before ${logbookData?.let { it.getEntriesForDate(selectedDate).size }} and after ${entries?.size} filtering)")
        logbookListView?.adapter = LogbookListAdapter(requireActivity(), entries, logbookSettings)
        // A null entries list makes both checks false, so the list stays visible and the empty
        // view stays hidden.
        logbookListView?.visibility = if (entries?.isEmpty() == true) View.GONE else View.VISIBLE
        logbookEmptyView?.visibility = if (entries?.isEmpty() == true) View.VISIBLE else View.GONE

        chartDateText?.text = DateUtils.formatDateTime(activity, selectedDate, 20)

        if (contentView == null) {
            throw IllegalStateException("Content view must be initialized before")
        }
        // The first refresh swaps the base fragment's empty state for the content view; later
        // calls skip this because isContentEmpty is then false.
        if (isContentEmpty) {
            ensureContent()
            emptyView.visibility = View.GONE
            contentView.visibility = View.VISIBLE
            isContentEmpty = false
        }
        setLoading(loading = true, force = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // today is computed here too so it already exists when onActivityCreated derives the
        // default selectedDate, which runs before onResume.
        today = FoodTypeResources.today(settings)
        Log.info("onCreate for today %s", today?.toLocalDate())
    }

    companion object {

        /**
         * Adds manual BG readings into the caller's sorted set; an element the set considers equal
         * is not added twice. It then walks notes in set order. When two consecutive notes differ
         * in time zone, a TimeZoneChangeNote built from both is inserted before the later note.
         */
        @JvmStatic
        fun buildLogbook(
            fragment: LogbookListFragment,
            notes: SortedSet<NoteEntity>,
            manualBgEntities: List<ManualBgEntity>
        ): LogbookEntriesByDate {
            // This mutates the caller's set, so manual BG notes take their place among the other
            // notes by the set's own ordering.
            for (entity in manualBgEntities) {
                notes.add(NoteEntity(entity))
            }
            val logbook = LogbookEntriesByDate()
            // Only notes update previous, so the first note never gets a change entry. For
            // example, notes A (zone X), B (zone X) and C (zone Y) yield A, B, change(B,C), C.
            var previous: NoteEntity? = null
            for (note in notes) {
                Log.verbose("Inserting note id " + note.noteId + " with time " + note.getDateTime() + " (TZ " + note.timeZoneLocal + ')')
                if (previous != null && FoodTypeResources.compareTimeZones(previous.getDateTime(), note.getDateTime()) != 0) {
                    Log.verbose("Inserting TZ changed entry")
                    val context: Context? = fragment.context
                    logbook.add(LogbookEntry<Timestamped>(TimeZoneChangeNote(previous, note, context)))
                }
                logbook.add(LogbookEntry<Timestamped>(note))
                previous = note
            }
            return logbook
        }

        /**
         * Resolves the instant of a new note at hour:minute on selectedDate, starting in the
         * default zone. When a later logbook entry exists, the zone comes from the first entry
         * whose local time follows the note. The search covers the day before, the selected day,
         * the day after and the first later date in logbookData. For example, a note at 14:00 on
         * day D with an entry at 09:00 on D+1 in zone Z gets 14:00 on D in zone Z.
         */
        @JvmStatic
        fun resolveNoteTime(fragment: LogbookListFragment, hour: Int, minute: Int): DateTime? {
            var time = fragment.getDateTime(hour, minute, null)
            val date = time?.toLocalDate()
            // Decides whether the current zone is kept or taken from the next later logbook entry
            val keepCurrentZone = fragment.logbookData?.dates?.none { it?.isAfter(date) == true } != false
                && fragment.logbookData?.getEntriesForDate(date)?.none { it?.entryDateTime?.isAfter(time) == true } != false
            if (!keepCurrentZone) {
                val noteTime = fragment.selectedDate?.toLocalDateTime(LocalTime(hour, minute))
                val times = ArrayList<DateTime>()
                fragment.logbookData?.getEntriesForDate(fragment.selectedDate?.minusDays(1))
                    ?.mapNotNull { it?.entryDateTime }
                    ?.let { times.addAll(it) }
                fragment.logbookData?.getEntriesForDate(fragment.selectedDate)
                    ?.mapNotNull { it?.entryDateTime }
                    ?.let { times.addAll(it) }
                fragment.logbookData?.getEntriesForDate(fragment.selectedDate?.plusDays(1))
                    ?.mapNotNull { it?.entryDateTime }
                    ?.let { times.addAll(it) }
                val nextDate = fragment.logbookData?.dates
                    ?.firstOrNull { it?.isAfter(fragment.selectedDate?.plusDays(1)) == true }
                if (nextDate != null) {
                    fragment.logbookData?.getEntriesForDate(nextDate)
                        ?.mapNotNull { it?.entryDateTime }
                        ?.let { times.addAll(it) }
                }
                times.sortWith(EntryTimeComparator)
                // Matching compares local date-times, so entries from different zones are compared
                // by wall-clock time, not by instant.
                val nextTime = times.firstOrNull { it.toLocalDateTime().isAfter(noteTime) }
                // With no later entry, the default-zone time is returned unchanged.
                if (nextTime != null) {
                    time = fragment.getDateTime(hour, minute, nextTime.zone)
                }
                return time
            }
            Log.debug("Note is after all entries, using current TZ")
            return time
        }
    }
}
