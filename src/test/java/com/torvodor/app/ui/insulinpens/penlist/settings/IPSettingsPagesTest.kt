/*
 * Exercises the pen settings pages of InsulinPenListActivity under Robolectric. Before each test,
 * storePen scans a PenStandIn tag through App.penRepository, saves the result, sets its colour and
 * checks that the pen is activated, so every test starts with pen "GHJ567" stored. openSetting
 * builds the activity, taps the settings button on the pen's row and then the settings row at the
 * given index. From there the tests go on to the colour, about, agreement, help and insulin pages
 * and check the database, ConsentPrefs or WorkManager. await polls the main looper and, on
 * timeout, reports the current page and a dump of its view tree.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.jaldalin.app.us.R
import androidx.navigation.fragment.NavHostFragment
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.agreements.IPAgreementFragment
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment
import standins.pen.PenStandIn
import standins.pen.ShadowPenIsoDep
import standins.server.WebServiceStandIn
import unnamed.ConsentPrefs
import unnamed.ResultsConsumer

/** Pen settings pages reached from a stored pen's row: colour, about, data privacy, help. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPenIsoDep::class])
class IPSettingsPagesTest {
    /**
     * Set by openSetting or directly by a test. page() reads it, so it must be set before any
     * await that looks at pages.
     */
    private lateinit var activity: InsulinPenListActivity
    /**
     * Read through a getter on each use rather than stored.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun storePen(): Unit = runBlocking {
        val pen = PenStandIn("GHJ567", "01.08.00", 90_000, listOf(PenStandIn.Dose(80_000, 3f, 0)))
        val repository = App.penRepository!!
        // The consumer's first lambda receives the scan result and saves it. It is not a
        // coroutine, so saveDevice runs inside its own runBlocking, nested in the one that wraps
        // the whole method.
        repository.scanMeta(context, pen.tag(), ResultsConsumer({ runBlocking { repository.saveDevice(it!!) } }, {}))
        // The colour is stored by its resource name; newColourIsStored later waits for it to
        // change away from this value.
        repository.updatePenColor("GHJ567", "novo_insulinPenSelection_color_blue")
        // check throws an IllegalStateException with the stored record in its message, so a setup
        // that leaves the pen inactive fails here rather than later in a test.
        check(App.penDatabase!!.fetchPenBySerial("GHJ567")!!.activated) { "stored " + App.penDatabase!!.fetchPenBySerial("GHJ567") }
    }

    /**
     * Same polling as the Java tests: idle the looper and sleep 20 ms, for at most 10 seconds. On
     * timeout, check fails with the page and the dump of its view.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met " + page() + " " + page()?.view?.let { dump(it) } }
            shadowOf(Looper.getMainLooper()).idle()
            SystemClock.sleep(20)
        }
    }

    /**
     * The safe calls yield null while the nav host or its primary fragment does not exist yet.
     */
    private fun page(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_insulin_pen_list)
        ?.childFragmentManager?.primaryNavigationFragment

    /**
     * Null when there is no page, no view, or no view with that id.
     */
    private fun rows(id: Int): RecyclerView? = page()?.view?.findViewById(id)

    /**
     * Reads the detail text of each bound child row. A row that has not been laid out is not among
     * the children and so is missing from the list.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.settingsItem_detail).text.toString() }

    /** Opens the stored pen's settings and taps the settings row at [index]. */
    private fun openSetting(index: Int) {
        activity = Robolectric.buildActivity(InsulinPenListActivity::class.java).setup().get()
        await { page() is InsulinPenListFragment && (rows(R.id.penRecyclerView)?.childCount ?: 0) > 0 }
        rows(R.id.penRecyclerView)!!.getChildAt(0).findViewById<View>(R.id.imageButton_insulinPen_settings).performClick()
        // The settings list must show exactly 5 rows before any tap. In these tests, index 2 opens
        // colour, 3 opens help and 4 opens about.
        await { page() is IPSettingsFragment && (rows(R.id.insulinPenSettings_recyclerView)?.childCount ?: 0) == 5 }
        rows(R.id.insulinPenSettings_recyclerView)!!.getChildAt(index).performClick()
    }

    @Test
    fun newColourIsStored() {
        openSetting(2)
        // Two colour cards. The second is picked and then confirmed with the grey next button.
        await { page() is IPSettingsColorFragment && (rows(R.id.insulinPenSettingsColor_recyclerView)?.childCount ?: 0) == 2 }
        rows(R.id.insulinPenSettingsColor_recyclerView)!!.getChildAt(1).performClick()
        page()!!.requireView().findViewById<View>(R.id.insulinPenSettingsColor_button_next_grey).performClick()
        // Only checks that the colour left its blue value, not which colour replaced it. Saving
        // then returns to the settings page.
        await { App.penDatabase!!.fetchPenBySerial("GHJ567")!!.penColor != "novo_insulinPenSelection_color_blue" }
        await { page() is IPSettingsFragment }
    }

    @Test
    fun aboutShowsThePenAndDataPrivacyReturnsThere() {
        // The privacy row is offered to a user with no account, with no web service to ask.
        openSetting(4)
        // About row 2 shows the serial and row 3 the firmware, "1.08.00" for the scanned
        // "01.08.00". Tapping row 4 opens the agreement.
        await { page() is IPSettingsAboutFragment && (rows(R.id.insulinPenSettingsAbout_recyclerView)?.childCount ?: 0) == 5 }
        val about = rows(R.id.insulinPenSettingsAbout_recyclerView)!!
        assertEquals("GHJ567", texts(about)[2])
        assertEquals("1.08.00", texts(about)[3])
        about.getChildAt(4).performClick()
        // Answered from the about page, the agreement returns there.
        await { page() is IPAgreementFragment && page()!!.requireView().findViewById<View>(R.id.declineButton).hasOnClickListeners() }
        page()!!.requireView().findViewById<View>(R.id.declineButton).performClick()
        await { page() is IPSettingsAboutFragment }
        // Declining stores "reject" as the pen consent.
        assertEquals("reject", ConsentPrefs.getPenConsent(context))
    }

    @Test
    fun helpOpensScanHelpAndSupport() {
        // The pen's pages follow the server to another port.
        App.configManager.jsonObject.put("ServerBaseUrl", "https://localhost:8091/")
        // The server is started before the pages are opened, and the finally block stops it even
        // when an await inside openHelp fails.
        val server = WebServiceStandIn(context)
        server.start()
        try {
            openHelp()
        } finally {
            server.stop()
        }
    }

    private fun openHelp() {
        openSetting(3)
        // At least two help rows: the first opens scan help and the second opens contact support.
        await { page() is IPSettingsHelpFragment && (rows(R.id.insulinPenSettingsHelp_recyclerView)?.childCount ?: 0) >= 2 }
        rows(R.id.insulinPenSettingsHelp_recyclerView)!!.getChildAt(0).performClick()
        await { page() is IPScanHelpFragment }
        // navigateUp pops scan help so that the help list can be used again.
        NavHostFragment.findNavController(page()!!).navigateUp()
        await { page() is IPSettingsHelpFragment && (rows(R.id.insulinPenSettingsHelp_recyclerView)?.childCount ?: 0) >= 2 }
        rows(R.id.insulinPenSettingsHelp_recyclerView)!!.getChildAt(1).performClick()
        await { page() is IPContactNovoPenSupportFragment }
        // Contact support opens the configured support page, which the web service answers.
        val web = page()!!.requireView().findViewById<WebView>(R.id.contactNovopenSupport_webView)
        // The WebView loads after the page is shown, so lastLoadedUrl is null until then.
        await { shadowOf(web).lastLoadedUrl != null }
        assertEquals(App.configManager.get(ConfigTag.NovoCustomerSupportURL), shadowOf(web).lastLoadedUrl)
        // A real HTTP call fetches the loaded URL. use closes the response even when an assertion
        // fails.
        OkHttpClient().newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl).build()).execute().use {
            assertEquals(200, it.code)
            assertTrue(it.body!!.string().contains("support"))
        }
    }

    @Test
    fun acceptedAgreementIsStoredAndQueuedForUpload() {
        // createConsentIntent needs an activity context, so a bare Activity is built only to
        // create the intent. The list activity started with it opens on the agreement page.
        activity = Robolectric.buildActivity(InsulinPenListActivity::class.java, InsulinPenListActivity.createConsentIntent(Robolectric.buildActivity(android.app.Activity::class.java).get())).setup().get()
        await { page() is IPAgreementFragment && page()!!.requireView().findViewById<View>(R.id.acceptButton).hasOnClickListeners() }
        page()!!.requireView().findViewById<View>(R.id.acceptButton).performClick()
        await { page() is InsulinPenListFragment }
        assertEquals("accept", ConsentPrefs.getPenConsent(context))
        // Counts only work tagged "pen_upload_tag" whose state is not finished, so accepting must
        // leave exactly one upload queued or running.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosByTag("pen_upload_tag").get().count { !it.state.isFinished })
    }

    @Test
    fun newInsulinIsStoredForThePen() {
        // These extras open the activity straight on the insulin settings of pen "GHJ567".
        val intent = android.content.Intent(context, InsulinPenListActivity::class.java)
            .putExtra("EXTRA_UPDATE_PEN_SELECTION", true).putExtra("EXTRA_SERIAL_NUMBER", "GHJ567")
        // Started but not resumed: a resumed drawer screen hands over to the licence check (in force
        // here) and finishes, and a finishing screen shows no confirmation dialog.
        activity = Robolectric.buildActivity(InsulinPenListActivity::class.java, intent).create().start().postCreate(null).visible().get()
        await { page() is IPSettingsInsulinFragment && (rows(R.id.insulinPenSettingsInsulin_recyclerView_rapidActing)?.childCount ?: 0) > 0 }
        // The first rapid-acting card is kept so that its brand text can be compared with the
        // stored brand afterwards.
        val brand = rows(R.id.insulinPenSettingsInsulin_recyclerView_rapidActing)!!.getChildAt(0)
        brand.performClick()
        page()!!.requireView().findViewById<View>(R.id.insulinPenSettingsInsulin_button_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The save button shows a confirmation dialog. Accepting it stores the choice and finishes
        // the activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_alertDialog_accept).performClick()
        await { activity.isFinishing }
        val pen = App.penDatabase!!.fetchPenBySerial("GHJ567")!!
        assertEquals(brand.findViewById<TextView>(R.id.item_insulinPenInsulinSelection_insulinBrand).text.toString(), pen.insulinBrand)
        // The insulin type is stored by its resource name, not by its displayed text.
        assertEquals("rapidActingInsulin", pen.insulinType)
    }
}
/**
 * Renders a view tree as class names: groups with their children in brackets, and RecyclerViews
 * also with their bound-child count and adapter item count. For example, an empty list over five
 * items reads "RecyclerView#0/5[]", and a missing adapter shows as "null".
 */
private fun dump(v: View): String = if (v is android.view.ViewGroup) v.javaClass.simpleName + (if (v is RecyclerView) "#" + v.childCount + "/" + v.adapter?.itemCount else "") + "[" + (0 until v.childCount).joinToString { dump(v.getChildAt(it)) } + "]" else v.javaClass.simpleName
