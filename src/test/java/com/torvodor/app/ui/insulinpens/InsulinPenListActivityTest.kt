package com.torvodor.app.ui.insulinpens

import android.app.job.JobScheduler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.app.JobIntentService
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.jaldalin.app.us.R
import com.pelbera.digitalhealth.novopen.sdk.Dose.PenStatus
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.notifications.bottomsheet.IPBottomSheetDialogFragment
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsFragment
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standins.pen.PenStandIn
import standins.pen.ShadowPenIsoDep
import unnamed.AppComponent2
import unnamed.ResultsConsumer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPenIsoDep::class])
class InsulinPenListActivityTest {
    private lateinit var activity: InsulinPenListActivity

    @Before
    fun storePen() = runBlocking {
        // One dose at 80_000 seconds of 3 units with no status flags; the rescan below repeats it,
        // so only later doses are new.
        val pen = PenStandIn("DEF567", "01.08.00", 90_000, listOf(PenStandIn.Dose(80_000, 3f, 0)))
        val repository = App.penRepository!!
        repository.scanMeta(androidx.test.core.app.ApplicationProvider.getApplicationContext(), pen.tag(), ResultsConsumer({ runBlocking { repository.saveDevice(it!!) } }, {}))
    }

    private fun await(condition: () -> Boolean) {
        // The deadline is ten seconds; once it passes, check throws IllegalStateException with
        // "condition not met".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met" }
            // Each pass drains the main looper so posted UI work runs, then sleeps 20 ms so
            // background threads can progress.
            shadowOf(Looper.getMainLooper()).idle()
            SystemClock.sleep(20)
        }
    }

    /**
     * The visible page is the navigation host's primary navigation fragment, which is null until
     * the host and its child exist.
     */
    private fun page(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_insulin_pen_list)
        ?.childFragmentManager?.primaryNavigationFragment

    private fun rows(id: Int): RecyclerView? = page()?.view?.findViewById(id)

    /**
     * A stored pen scanned again brings its doses to the logbook at once, not at the next start.
     * Its scan sheet has a row for each new dose with its local time and units; a big dose's row
     * is an error, which goes to the event log.
     */
    @Test
    fun scannedDosesReachTheLogbook() {
        // Not resumed: a resumed drawer screen hands over to the licence check (in force here)
        // and finishes, and a finishing screen shows no scan sheet.
        activity = Robolectric.buildActivity(InsulinPenListActivity::class.java).create().start().postCreate(null).visible().get()
        // Same serial with three doses: the stored one at 80_000, 4 units at 92_000, and 40 units
        // at 93_000 flagged as a big dose.
        val pen = PenStandIn("DEF567", "01.08.00", 95_000, listOf(PenStandIn.Dose(80_000, 3f, 0), PenStandIn.Dose(92_000, 4f, 0),
            PenStandIn.Dose(93_000, 40f, PenStatus.ST_BIG_DOSE.bitFlag)))
        // JobIntentService keeps its enqueuers (and an earlier test's job scheduler) across tests.
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        activity.processPenScan(pen.tag())
        val notes = (App.appComponent as AppComponent2).sessionProvider.get()
        // Three dose notes: the one stored before the test plus the two new ones.
        await { notes.activeNotes.count { it.penDoseEntity != null } == 3 }

        // This is a lambda, so each poll looks up the sheet again, since it may not exist yet or
        // may be rebuilt.
        val sheet = { activity.supportFragmentManager.fragments.filterIsInstance<IPBottomSheetDialogFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.bottomSheetList) }
        // Two rows, one for each dose new to this scan: 92_000 and 93_000.
        await { (sheet()?.childCount ?: 0) == 2 }
        val rows = (0 until 2).map { sheet()!!.getChildAt(it) }.map { it.findViewById<TextView>(R.id.itemTitle).text.toString() to it.findViewById<TextView>(R.id.itemDetail).text.toString() }
        // Expected times come from the stored dose with the same elapsed seconds, formatted with
        // date and time for comparison with the row titles.
        val time = { seconds: Int -> DateUtils.formatDateTime(activity, App.penDatabase!!.queryDoses("DEF567", true)!!.first { it.elapsedSeconds == seconds.toLong() }.relativeTimestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME) }
        // The flagged 40-unit dose shows the dose error title in place of its units.
        assertEquals(listOf(time(92_000) to "4 units", time(93_000) to activity.getString(R.string.novo_doseError_title)), rows)
        // A pending job with id 1003 shows the scan scheduled background work.
        assertNotNull(activity.getSystemService(JobScheduler::class.java).getPendingJob(1003))
    }

    @Test
    fun penIsListedAndRenamedFromItsSettings() {
        activity = Robolectric.buildActivity(InsulinPenListActivity::class.java).setup().get()
        // The list page must show at least one row, which is the pen stored before the test.
        await { page() is InsulinPenListFragment && (rows(R.id.penRecyclerView)?.childCount ?: 0) > 0 }
        val row = rows(R.id.penRecyclerView)!!.getChildAt(0)
        // The add label stands out from its button; the row's info and settings buttons show their images.
        val add = page()!!.requireView().findViewById<MaterialButton>(R.id.insulinPenList_button_addPen)
        // Waiting for a click listener means the button has been set up before its colors are
        // read.
        await { add.hasOnClickListeners() }
        // The text color is compared with the tint for the button's current state, with 0 as the
        // fallback color.
        assertNotEquals(add.currentTextColor, add.backgroundTintList!!.getColorForState(add.drawableState, 0))
        assertNotNull(row.findViewById<ImageButton>(R.id.imageButton_insulinPen_info).drawable)
        assertNotNull(row.findViewById<ImageButton>(R.id.imageButton_insulinPen_settings).drawable)
        row.findViewById<android.view.View>(R.id.imageButton_insulinPen_settings).performClick()

        // The settings page is ready once its list shows five rows; the first row opens the name
        // page.
        await { page() is IPSettingsFragment && (rows(R.id.insulinPenSettings_recyclerView)?.childCount ?: 0) == 5 }
        rows(R.id.insulinPenSettings_recyclerView)!!.getChildAt(0).performClick()

        await { page() is IPSettingsNameFragment }
        page()!!.requireView().findViewById<EditText>(R.id.insulinPenSettingsName_text_newName).setText("Morning pen")
        page()!!.requireView().findViewById<android.view.View>(R.id.insulinPenSettingsName_button_save).performClick()
        // The saved name is polled in the database, then the screen is expected to go back to the
        // settings page.
        await { App.penDatabase!!.fetchPenBySerial("DEF567")!!.name == "Morning pen" }
        await { page() is IPSettingsFragment }
    }

    /** A long press on the pen list with no pens stored is consumed without a lookup. */
    @Test
    fun longPressOnAnEmptyPenListIsHarmless() {
        // This also removes the pen stored before the test, so the list starts empty.
        App.penDatabase!!.wipe()
        activity = Robolectric.buildActivity(InsulinPenListActivity::class.java).setup().get()
        // A hidden progress bar marks that loading has finished before the long press.
        await { page() is InsulinPenListFragment && page()!!.view?.findViewById<View>(R.id.novo_insulinPenSelection_progressBar)?.visibility == View.GONE }
        // performLongClick returns true only when a listener consumed the press.
        assertTrue(page()!!.requireView().findViewById<View>(R.id.penSelectionView).performLongClick())
    }
}
