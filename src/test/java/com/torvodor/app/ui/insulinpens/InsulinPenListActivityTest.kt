package com.torvodor.app.ui.insulinpens

import android.os.Looper
import android.os.SystemClock
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsFragment
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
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
        val pen = PenStandIn("DEF567", "01.08.00", 90_000, listOf(PenStandIn.Dose(80_000, 3f, 0)))
        val repository = App.penRepository!!
        repository.scanMeta(androidx.test.core.app.ApplicationProvider.getApplicationContext(), pen.tag(), ResultsConsumer({ runBlocking { repository.saveDevice(it!!) } }, {}))
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met" }
            shadowOf(Looper.getMainLooper()).idle()
            SystemClock.sleep(20)
        }
    }

    private fun page(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_insulin_pen_list)
        ?.childFragmentManager?.primaryNavigationFragment

    private fun rows(id: Int): RecyclerView? = page()?.view?.findViewById(id)

    /** A stored pen scanned again brings its doses to the logbook at once, not at the next start. */
    @Test
    fun scannedDosesReachTheLogbook() {
        activity = Robolectric.buildActivity(InsulinPenListActivity::class.java).setup().get()
        val pen = PenStandIn("DEF567", "01.08.00", 95_000, listOf(PenStandIn.Dose(80_000, 3f, 0), PenStandIn.Dose(92_000, 4f, 0)))
        activity.processPenScan(pen.tag())
        val notes = (App.appComponent as AppComponent2).sessionProvider.get()
        await { notes.activeNotes.count { it.penDoseEntity != null } == 2 }
    }

    @Test
    fun penIsListedAndRenamedFromItsSettings() {
        activity = Robolectric.buildActivity(InsulinPenListActivity::class.java).setup().get()
        await { page() is InsulinPenListFragment && (rows(R.id.penRecyclerView)?.childCount ?: 0) > 0 }
        val row = rows(R.id.penRecyclerView)!!.getChildAt(0)
        // The add label stands out from its button; the row's info and settings buttons show their images.
        val add = page()!!.requireView().findViewById<MaterialButton>(R.id.insulinPenList_button_addPen)
        await { add.hasOnClickListeners() }
        assertNotEquals(add.currentTextColor, add.backgroundTintList!!.getColorForState(add.drawableState, 0))
        assertNotNull(row.findViewById<ImageButton>(R.id.imageButton_insulinPen_info).drawable)
        assertNotNull(row.findViewById<ImageButton>(R.id.imageButton_insulinPen_settings).drawable)
        row.findViewById<android.view.View>(R.id.imageButton_insulinPen_settings).performClick()

        await { page() is IPSettingsFragment && (rows(R.id.insulinPenSettings_recyclerView)?.childCount ?: 0) == 5 }
        rows(R.id.insulinPenSettings_recyclerView)!!.getChildAt(0).performClick()

        await { page() is IPSettingsNameFragment }
        page()!!.requireView().findViewById<EditText>(R.id.insulinPenSettingsName_text_newName).setText("Morning pen")
        page()!!.requireView().findViewById<android.view.View>(R.id.insulinPenSettingsName_button_save).performClick()
        await { App.penDatabase!!.fetchPenBySerial("DEF567")!!.name == "Morning pen" }
        await { page() is IPSettingsFragment }
    }
}
