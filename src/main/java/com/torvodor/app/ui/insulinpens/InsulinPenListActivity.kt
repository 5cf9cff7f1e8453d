/*
 * Hosts the insulin pen screens in a navigation host fragment and uses the launch intent's extras
 * to choose which navigation graph to start: note editing, pen selection update, the agreement
 * flow, or the plain pen list. The companion object builds launch intents and lets callers holding
 * only an Activity reference set up or hide the toolbar. setupToolbar and onBackPressed share the
 * backToHome flag. When the toolbar shows a back arrow, system back falls through to the default
 * handling; otherwise it returns to the home screen. The finishing paths either hand a note back
 * as a result or store scan results before closing.
 */
package com.torvodor.app.ui.insulinpens

import com.torvodor.app.types.ActivitySource

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.insulinpens.agreements.IPAgreementFragment
import com.torvodor.app.ui.insulinpens.selection.insulin.type.IPInsulinTypeSelectionFragment
import com.torvodor.app.util.extensions.Direction
import javax.inject.Inject
import unnamed.ActivityComponent
import unnamed.ConsentPrefs
import unnamed.ConsentPreferences
import unnamed.NavigationDrawerActivity
import unnamed.PenListHost
import unnamed.BaseActivity2
import unnamed.leaveFragmentFor
import unnamed.navigateBack
import unnamed.prepareFragmentFor
import unnamed.resetFragmentFor
import unnamed.updateFragmentDrawableFor
import unnamed.updateFragmentWith
import javax.inject.Provider

class InsulinPenListActivity : NavigationDrawerActivity(), PenListHost {

    companion object {
        /** The edit toolbar (back arrow) of the pen list, for the page shown in it. */
        @JvmStatic
        fun setupToolbar(activity: Activity?) {
            (activity as? InsulinPenListActivity)?.setupToolbar(true, R.string.novo_edit_insulin_type, null)
        }


        /**
         * Returns null when no activity is given, so callers must handle a missing intent.
         */
        fun createIntent(activity: Activity?): Intent? {
            return activity?.let {
                Intent(it, InsulinPenListActivity::class.java)
            }
        }
        /**
         * onCreate checks this extra only after the edit-note and pen-selection extras, so it
         * takes effect only when both of those are absent or false.
         */
        fun createConsentIntent(activity: Activity?): Intent? {
            return activity?.let { Intent(activity, InsulinPenListActivity::class.java).putExtra("EXTRA_SHOW_CONSENT", true) }
        }

        /**
         * Hides both the support and framework action bars and does nothing for any other activity
         * type; setupToolbar shows them again.
         */
        fun hideActionBar(activity: Activity?) {
            (activity as? InsulinPenListActivity)?.run {
                supportActionBar?.hide()
                actionBar?.hide()
            }
        }

        /**
         * Type codes read by ToolbarClickListener: the arrow code navigates up through a
         * NavController, and the item code opens the drawer of this activity.
         */
        private const val ARROW_CLICK_LISTENER = 0
        private const val ITEM_CLICK_LISTENER = 1
    }

    var noteEntity: NoteEntity? = null

    /**
     * Passed to finishWithScanResults when back is pressed on the insulin type selection page, and
     * may still be null then.
     */
    var scanResults: PenScanResults? = null
    private var showingConsent = false
    /**
     * Starts true so that back returns home; it is cleared in edit-note mode and whenever
     * setupToolbar shows a back arrow.
     */
    private var backToHome = true
    private val navHostFragmentId: Int = R.id.nav_host_fragment_insulin_pen_list

    /**
     * Replaced, or cleared with null, through setPenScanCallback.
     */
    private var penScanCallback: ((PenScanResults) -> Unit)? = null

    override val backPressedDispatcher: OnBackPressedDispatcher = onBackPressedDispatcher

    @Inject override lateinit var networkService: NetworkService
    @Inject override lateinit var intentLauncher: Provider<Intent>

    override fun getActivitySource(): ActivitySource = ActivitySource.INSULIN_PEN_LIST_ACTIVITY

    override fun injectDependencies(component: ActivityComponent?) {
        component?.inject(this)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Takes the first child fragment of the nav host as the current page. On the insulin type
        // selection page, back saves the scan results and finishes instead of navigating.
        when (supportFragmentManager.findFragmentById(navHostFragmentId)?.childFragmentManager?.fragments?.get(0) as Any) {
            is IPInsulinTypeSelectionFragment -> finishWithScanResults(scanResults)
            else -> if (backToHome) {
                // Goes back to the home screen with a backward transition instead of letting the
                // activity stack pop.
                val intent = HomeActivity.newIntent(this@InsulinPenListActivity)
                navigateBack(intent, this, Direction.BACKWARD)
            } else super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_insulin_pen_list)

        // The extras are checked in a fixed order and the first true one wins. Edit-note mode sets
        // the EDIT_NOTE mode, disables returning home on back, and starts the edit graph with the
        // note as its start arguments.
        if (intent.getBooleanExtra("com.jaldalin.app.us.extras.EDIT_NOTES", false) == true) {
            ConsentPreferences.setMode(this, EditInsulinMode.EDIT_NOTE)
            val note: NoteEntity? = intent.extras?.getParcelable("com.jaldalin.app.us.extras.NOTE")
            backToHome = false
            val args: Bundle = bundleOf(
                "com.jaldalin.app.us.extras.EDIT_NOTES" to true,
                "com.jaldalin.app.us.extras.NOTE" to note
            )

            supportFragmentManager.findFragmentById(navHostFragmentId)?.let { navHostFragment ->
                NavHostFragment.findNavController(navHostFragment).setGraph(R.navigation.nav_graph_insulin_edit, args)
            }
        } else if (intent.getBooleanExtra("EXTRA_UPDATE_PEN_SELECTION", false) == true) {
            // Forwards all intent extras as the graph's start arguments; if the intent carries no
            // extras, no graph is set.
            ConsentPreferences.setMode(this, EditInsulinMode.HALF_SHEET)
            intent.extras?.let { args ->
                supportFragmentManager.findFragmentById(navHostFragmentId)?.let { navHostFragment ->
                    NavHostFragment.findNavController(navHostFragment).setGraph(R.navigation.nav_graph_insulin_edit, args)
                }
            }
        } else if (intent.getBooleanExtra("EXTRA_SHOW_CONSENT", false) == true) {
            showingConsent = true
            supportFragmentManager.findFragmentById(navHostFragmentId)?.let { navHostFragment ->
                val argsCopy = Bundle(IPAgreementFragment.defaultArgs)
                val navController = NavHostFragment.findNavController(navHostFragment)

                if (argsCopy != null) {
                    navController.setGraph(R.navigation.nav_graph_novo_agreement, argsCopy)
                } else {
                    navController.setGraph(R.navigation.nav_graph_novo_agreement)
                }
            }
        } else {
            // Starts the plain pen list graph without arguments.
            supportFragmentManager.findFragmentById(navHostFragmentId)?.let { navHostFragment ->
                NavHostFragment.findNavController(navHostFragment).setGraph(R.navigation.nav_graph_insulin_pen_list)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_insulin_pen_list

    override fun setBottomNavVisible(visible: Boolean) {}

    override fun getCheckedMenuItemId(): Int = R.id.navigation_item_insulin_pens

    override fun setLoading(loading: Boolean) {}

    override fun prepareFragment(fragment: Fragment) {
        prepareFragmentFor(this, fragment)
    }

    override fun leaveFragment(fragment: Fragment) {
        leaveFragmentFor(this, fragment)
    }

    override fun resetFragment(fragment: Fragment) {
        resetFragmentFor(this, fragment)
    }

    override fun updateFragment(fragment: Fragment, resId: Int) {
        updateFragmentWith(fragment, resId)
    }

    override fun updateFragmentDrawable(fragment: Fragment, drawable: Drawable) {
        updateFragmentDrawableFor(this, fragment, drawable)
    }

    override fun setPenScanCallback(callback: ((PenScanResults) -> Unit)?) {
        this.penScanCallback = callback
    }

    /**
     * Hands the note back to the caller with result code 100 and closes the activity.
     */
    fun returnNoteResult(note: NoteEntity) {
        val i = Intent(this, InsulinPenListActivity::class.java)
            .putExtra("com.jaldalin.app.us.extras.NOTE", note)
        setResult(100, i)
        finish()
    }

    fun finishWithScanResults(result: PenScanResults?) {
        // Stores the results even when they are null.
        ConsentPreferences.saveScanResults(this, result)
        // Sets the pending-NFC flag unless the consent type's ordinal is 2. For example, ordinal 0
        // gives true and ordinal 2 gives false.
        BaseActivity2.resumeNfcPending = ConsentPrefs.getConsentType(this).ordinal != 2

        finish()
    }

    /**
     * With a back arrow, taps navigate up through the given controller. Without one, the screen's
     * navigation icon is shown and taps open the drawer. backToHome becomes the inverse of
     * showBackBtn, so system back goes home only when no arrow is shown.
     */
    fun setupToolbar(showBackBtn: Boolean, titleResId: Int, navController: NavController?) {
        this.showBackIcon = showBackBtn

        supportActionBar?.show()
        actionBar?.apply {
            show()
        }

        title = getString(titleResId)

        backToHome = !showBackBtn
        val iconRes: Int
        val cl: View.OnClickListener
        if (showBackBtn) {
            iconRes = R.drawable.ic_android_back
            cl = ToolbarClickListener(Companion.ARROW_CLICK_LISTENER, navController)
        } else {
            iconRes = getNavigationIconRes()
            cl = ToolbarClickListener(Companion.ITEM_CLICK_LISTENER, this)
        }
        supportActionBar?.setHomeAsUpIndicator(iconRes)
        // Puts the same listener on the whole toolbar and on its navigation icon, so both react
        // the same way.
        findViewById<Toolbar>(R.id.toolbar_actionbar)?.apply {
            setOnClickListener(cl)
            setNavigationOnClickListener(cl)
        }
    }

    /**
     * Holds a type code and the object that code acts on; the target must be a NavController for
     * the arrow code and this activity for the item code.
     */
    private class ToolbarClickListener(type: Int, target: Any?) : View.OnClickListener {
        private val type: Int
        private val target: Any?

        init {
            this.type = type
            this.target = target
        }

        override fun onClick(v: View) {
            when (type) {
                // A null controller makes the tap do nothing.
                Companion.ARROW_CLICK_LISTENER -> (target as NavController?)?.navigateUp()
                Companion.ITEM_CLICK_LISTENER -> (target as InsulinPenListActivity).openDrawer()
            }
        }
    }
}
