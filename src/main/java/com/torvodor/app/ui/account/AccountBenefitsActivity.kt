/*
 * Shows the account benefits screen: three fixed benefit cards with buttons to create an account,
 * sign in, skip account setup or go back. Each choice updates App.appStateMachine and moves on
 * through ColorUtils.navigate. onCreate copies the launch intent's extras (back-finish flag,
 * account-required flag and ActivitySource) into fields, and those fields later decide where back
 * and create-account lead. binding is lateinit and only getContentView assigns it, so that must
 * run before onCreate reads binding. The companion builders put these extras on the intent; the
 * account-required variant hides back and skip and shows a closing toolbar instead.
 */
package com.torvodor.app.ui.account

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.core.state.AppStateValue
import com.torvodor.app.network.AgreementType
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.types.ActivitySource
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.common.BenefitsActivity
import com.torvodor.app.ui.settings.AgreementView
import com.torvodor.app.ui.settings.SetupWizardActivity
import com.torvodor.app.ui.settings.SettingsListActivity
import com.torvodor.app.ui.setup.CountrySelectionActivity
import com.torvodor.app.ui.setup.NameAndBirthDateActivity
import com.torvodor.app.util.extensions.Direction
import unnamed.ActivityAccountBenefitsBinding
import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.Agreement
import unnamed.BenefitsAdapter
import unnamed.BenefitsInfoItem
import unnamed.ColorUtils
import unnamed.dismissSafely
import unnamed.ConsentPreferences
import unnamed.Logger
import unnamed.ToolbarBackListener
import unnamed.ValueProvider

class AccountBenefitsActivity : BenefitsActivity() {
    /**
     * Reading this before getContentView has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityAccountBenefitsBinding
    /**
     * When true, back saves an exit reason and closes through the default handling instead of
     * navigating to a chosen screen; onCreate reads it from EXTRA_BACK_BUTTON_FINISH, defaulting
     * to false.
     */
    private var backButtonFinish = false
    /**
     * Holds the most recent skip confirmation dialog; each skip tap replaces the reference, and
     * onDestroy dismisses whichever one is held.
     */
    private var skipDialog: AlertDialog? = null
    /**
     * Stays NONE until onCreate reads the source from the intent; its ordinal picks the back
     * destination, and create-account forwards it to the name screen.
     */
    private var activitySource = ActivitySource.NONE
    /**
     * Run after the user confirms skipping and before moving to the setup wizard; when null,
     * nothing extra runs.
     */
    var onSkipCallback: ValueProvider<Unit>? = null
    /**
     * Returns a provider whose body does nothing.
     */
    override fun getStartTrigger(): ValueProvider<Unit> = ValueProvider { }
    /**
     * Three cards, each an icon, a title and a message resource, returned by getItems in this
     * order.
     */
    private val items: List<BenefitsInfoItem> = listOf(
        BenefitsInfoItem(
            R.drawable.ic_care_team,
            R.string.accountBenefits_connect_title,
            R.string.accountBenefits_connect_message
        ),
        BenefitsInfoItem(
            R.drawable.ic_l_vicon,
            R.string.accountBenefits_discover_title,
            R.string.accountBenefits_discover_message
        ),
        BenefitsInfoItem(
            R.drawable.ic_backup,
            R.string.accountBenefits_LibreView_title,
            R.string.accountBenefits_LibreView_message
        )
    )

    var firstAgreement: Agreement? = null

    var secondAgreement: Agreement? = null

    /**
     * Source for the sublist built when back is pressed with source ordinal 17; when null, a null
     * list is passed to AgreementView.
     */
    var agreementList: ArrayList<Agreement>? = null

    override fun injectDependencies(component: ActivityComponent?) {
        // A null component leaves every field unset; a non-null component that is not an
        // AppComponent2 makes the cast throw ClassCastException.
        component?.let {
            (it as AppComponent2).let {component ->
                hipaaConsentType = component.urgentLowAlarmProvider.get()
                rweConsentType = component.predictiveAlarmProvider.get()
                navigator = component.sessionProvider.get()
                clock = component.contextProvider.get()
                layoutHolder = component.clockFormatProvider.get()
                // Some fields, like this one, receive the provider object itself rather than a
                // value taken with get().
                scanSoundState = component.scanSoundValueProvider
                agreementRepository = component.tokenProvider.get()
                pendingCountState = component.snoozeMinutesProvider.get()
                highThreshold = component.highThresholdProvider.get()
                lastAgreementCheckTime = component.timestampProvider.get()
                launchIntentSubject = component.intentProvider
                agreementStatusSubject = component.dataStoreProvider
                pendingAgreementMap = component.alarmMapProvider
                alarmsEnabledStore = component.connectedProvider.get()
                networkTimeEnabledSubject = component.sensorActiveProvider
                lastSyncTime = component.startTimeProvider.get()
                lastScanTime = component.endTimeProvider.get()
                glucoseUnitState = component.unitProvider
                userSession = component.userProvider.get()
                analytics = component.settingsProvider.get()
                scanController = component.alarmServiceProvider.get()
                notifier = component.notifierProvider.get()
                alarmManagerWrapper = component.alarmManagerWrapperProvider.get()
                userFirstName = component.alertTextProvider.get()
                userLastName = component.alertTitleProvider.get()
                restartLauncher = component.intentProvider
                // onSkipCallback, firstAgreement, secondAgreement and agreementList are declared
                // in this class; the other assigned fields are not declared here.
                onSkipCallback = component.eventBusProvider.get()
                firstAgreement = component.urgentLowAlarmProvider.get()
                secondAgreement = component.predictiveAlarmProvider.get()
                agreementList = component.alarmListProvider.get()
            }
        }
    }

    override fun getActivitySource(): ActivitySource = ActivitySource.ACCOUNT_BENEFITS_ACTIVITY


    /**
     * With backButtonFinish set, back ends the screen through the superclass; otherwise it builds
     * an intent for a screen chosen by the source and navigates backward to it.
     */
    override fun onBackPressed() {
        val exitReason = AgreementExit.REGISTRATION_LANDING
        Logger.instance.log("BACK PRESSED")
        if (backButtonFinish) {
            // Only the first exit reason is kept; an exit already saved is not overwritten.
            if (!App.appStateMachine.hasAgreementExit()) {
                App.appStateMachine.saveAgreementExit(exitReason)
            }
            super.onBackPressed()
        } else {
            var intent: Intent? = null
            // Branches on the ordinal of the ActivitySource that opened this screen
            when (activitySource.ordinal) {
                // Returns to the settings list with extra_go_home set to true.
                10 -> intent =
                        Intent(this, SettingsListActivity::class.java).putExtra(
                            "extra_go_home",
                            true
                        )
                11 -> intent = HomeActivity.newIntent(this)
                17 -> {
                    var subAgreementList: ArrayList<Agreement>? = null
                    agreementList?.let {
                        // Agreements that come before the first HIPAA or RWE agreement
                        val leadingAgreements = ArrayList<Agreement>()
                        // Copies agreements in order and stops at the first HIPAA or RWE one,
                        // which is not included.
                        for (agreement in it) {
                            if (agreement.type == AgreementType.HIPAA || agreement.type == AgreementType.RWE) {
                                break
                            }
                            leadingAgreements.add(agreement)
                        }
                        // Example: types [X, Y, HIPAA, Z] give [X, Y]; a list starting with an RWE
                        // agreement gives an empty list; a list with no HIPAA or RWE entry is
                        // copied whole.
                        subAgreementList = ColorUtils.toArrayList(leadingAgreements.toList())
                    }
                    // The state is set before the intent is built and navigation runs.
                    App.appStateMachine.currentState = (AppStateValue.ACCOUNT_CREATE)
                    intent = AgreementView.createIntent(
                        this,
                        subAgreementList,
                        exitReason,
                        false,
                        ActivitySource.COUNTRY_SELECTION_ACTIVITY
                    )
                }
                else -> intent = CountrySelectionActivity.createIntent(
                    this,
                    ActivitySource.ACCOUNT_BENEFITS_ACTIVITY
                )
            }
            // Every branch of the when assigns intent, so a non-null intent reaches this call.
            ColorUtils.navigate(intent, this, Direction.BACKWARD)
        }

    }

    /**
     * Reads the launch extras into fields and, in account-required mode, swaps the back and skip
     * buttons for a toolbar with a close icon.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        backButtonFinish =
            intent.getBooleanExtra(EXTRA_BACK_BUTTON_FINISH, false)
        activitySource = ActivitySource.findSourceFromIntent(intent)
        val appConfigManager = App.configManager
        // Skip is hidden when SignInOptional is off; the account-required branch below hides it in
        // any case.
        if (!appConfigManager.isEnabled(ConfigTag.SignInOptional)) {
            binding.accountBenefitsButtonSkip.setVisibility(View.GONE)
        }
        if (intent.getBooleanExtra(EXTRA_ACCOUNT_REQUIRED, false)) {
            findViewById<Toolbar>(R.id.toolbar_actionbar).visibility =
                View.VISIBLE
            val backClick: View.OnClickListener = ToolbarBackListener(this)
            val toolbar =
                findViewById<Toolbar>(R.id.toolbar_actionbar)
            toolbar?.let {
                it.setTitle(getString(R.string.accountBenefits_accountRequired))
                it.setTitleTextAppearance(this, R.style.TextAppearanceToolbar)
                // Setting the toolbar through the delegate makes supportActionBar below return the
                // action bar backed by this toolbar.
                delegate.setSupportActionBar(it)
            }
            val actionBar: ActionBar? = supportActionBar
            toolbar?.let {
                // A tap on the toolbar itself and a tap on its navigation icon both run the same
                // back listener.
                it.setOnClickListener(backClick)
                it.setNavigationOnClickListener(backClick)
            }
            actionBar?.let {
                it.setDisplayShowHomeEnabled(true)
                it.setDisplayHomeAsUpEnabled(true)
                it.setHomeButtonEnabled(true)
                it.setHomeAsUpIndicator(R.drawable.ic_close)
            }
            setupToolbar(toolbar)
            invalidateOptionsMenu()
            // In this mode the toolbar close and sign in are the only ways off the screen; sign in
            // is forced visible.
            binding.accountBenefitsButtonBack.visibility = View.GONE
            binding.accountBenefitsButtonSkip.visibility = View.GONE
            binding.accountBenefitsButtonSignIn.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        skipDialog?.let {
            // Dismisses the dialog still held so it does not outlive the activity; with no dialog
            // nothing runs.
            it.dismissSafely("Called onDestroy()")
        }
        super.onDestroy()
    }

    override fun getItems(): List<BenefitsInfoItem> {
        return items
    }

    override fun getCheckedMenuItemId(): Int = R.id.navigation_item_signin

    /**
     * Inflates the layout, looks up each required view and throws NullPointerException naming the
     * missing resource, then builds binding from the views.
     */
    override fun getContentView(): View {
        val rootView = layoutInflater.inflate(R.layout.activity_account_benefits, null, false)
        val back = rootView.findViewById<ImageView>(R.id.accountBenefits_button_back)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.accountBenefits_button_back)}")
        val createAccount = rootView.findViewById<Button>(R.id.accountBenefits_button_createAccount)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.accountBenefits_button_createAccount)}")
        val signIn = rootView.findViewById<TextView>(R.id.accountBenefits_button_signIn)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.accountBenefits_button_signIn)}")
        val skip = rootView.findViewById<TextView>(R.id.accountBenefits_button_skip)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.accountBenefits_button_skip)}")
        val shield = rootView.findViewById<ImageView>(R.id.accountBenefits_image_shield)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.accountBenefits_image_shield)}")
        val list = rootView.findViewById<ListView>(R.id.accountBenefits_listView)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.accountBenefits_listView)}")
        val subtitle = rootView.findViewById<TextView>(R.id.accountBenefits_text_header)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.accountBenefits_text_header)}")

        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        val layout = rootView as ConstraintLayout
        binding = ActivityAccountBenefitsBinding(layout, back, createAccount, signIn, skip, shield, list, subtitle)
        return binding.root
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_account_benefits
    }

    /**
     * Wires the four buttons to the listener fields declared below; back reuses onBackPressed.
     */
    override fun setupViews() {
        binding.accountBenefitsButtonBack.setOnClickListener(backClickListener)
        binding.accountBenefitsButtonSkip.setOnClickListener(skipClickListener)
        binding.accountBenefitsButtonCreateAccount.setOnClickListener(createAccountClickListener)
        binding.accountBenefitsButtonSignIn.setOnClickListener(signInClickListener)
    }

    override fun setAdapter(adapter: BenefitsAdapter) {
        binding.accountBenefitsListView.setAdapter(adapter)
    }

    private val backClickListener =
        View.OnClickListener { v: View? -> onBackPressed() }

    /**
     * Confirming dismisses the dialog, reports "account_skipped", marks the account as skipped,
     * clears the pending sign-in flag, runs onSkipCallback and moves forward to the setup wizard,
     * in that order. Cancelling only dismisses the dialog.
     */
    private val skipClickListener =
        View.OnClickListener { v: View? ->
            skipDialog = PassingObjects.Dialog.redBlue(
                activity = this@AccountBenefitsActivity,
                posButt = R.string.continueLabel,
                negButt = R.string.back,
                title = R.string.accountSkipDialog_title,
                message = R.string.accountSkipDialog_message,
                fooPos = { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    reportAccountEvent("account_skipped")
                    App.appStateMachine.setAccountSkipped(true)
                    ConsentPreferences.setSignInPending(
                        this@AccountBenefitsActivity,
                        false
                    )
                    onSkipCallback?.provide()

                    val intent =
                        SetupWizardActivity.createIntent(this@AccountBenefitsActivity)
                    ColorUtils.navigate(
                        intent,
                        this@AccountBenefitsActivity,
                        Direction.FORWARD
                    )

                },
                fooNeg = { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                }
            ).show()
        }

    /**
     * Sets ACCOUNTLESS_CREATE and opens the name and birth date screen with the configured country
     * code and this screen's source attached.
     */
    private val createAccountClickListener =
        View.OnClickListener { v: View? ->
            App.appStateMachine.currentState = (AppStateValue.ACCOUNTLESS_CREATE)
            val country = App.configManager.getString(ConfigTag.CountryCode)
            val nameIntent = Intent(this@AccountBenefitsActivity, NameAndBirthDateActivity::class.java)
                .putExtra("country_code", country)
            ColorUtils.navigate(
                ActivitySource.putSourceExtra(nameIntent, activitySource),
                this@AccountBenefitsActivity,
                Direction.FORWARD
            )
        }

    private val signInClickListener =
        View.OnClickListener { v: View? ->
            App.appStateMachine.currentState = (AppStateValue.SIGNIN_ACCOUNTLESS)

            // When the launch intent carries this flag as true, sign in goes back through
            // onBackPressed, so the destination follows backButtonFinish and the source ordinal.
            val createAccountSignin =
                intent.getBooleanExtra("signinCreateAccount", false)
            if (createAccountSignin) {
                this@AccountBenefitsActivity.onBackPressed()
            } else {
                // The !! throws NullPointerException if AccountLoginActivity.createIntent returns
                // null.
                ColorUtils.navigate(
                    AccountLoginActivity.createIntent(
                        this@AccountBenefitsActivity,
                        R.string.normal_user_login_text
                    )!!
                        .putExtra("createAccountSignin", true),
                    this@AccountBenefitsActivity,
                    Direction.FORWARD
                )
            }
        }

    companion object {
        private const val EXTRA_BACK_BUTTON_FINISH = "extra_back_button_finish"
        private const val EXTRA_ACCOUNT_REQUIRED = "extra_account_required"

        /**
         * Builds a launch intent tagged with AGREEMENT_VIEW as its source and the given
         * back-finish flag; a null activity yields null.
         */
        fun createIntent(
            activity: Activity?,
            backButtonFinish: Boolean = false
        ): Intent? {
            activity?.let {
                val intent2 = Intent(activity, AccountBenefitsActivity::class.java)
                intent2.putExtra(EXTRA_BACK_BUTTON_FINISH, backButtonFinish)
                return ActivitySource.putSourceExtra(
                    intent2,
                    ActivitySource.AGREEMENT_VIEW
                )
            }
            return null
        }

        /**
         * Builds on createIntent with backButtonFinish false, then adds the account-required flag
         * and tags the intent with the caller's source; a null activity yields null.
         */
        fun createAccountRequiredIntent(
            activity: Activity?,
            activitySource: ActivitySource
        ): Intent? {
            val intent = createIntent(activity, false)
            if (intent != null) {
                intent.putExtra(EXTRA_ACCOUNT_REQUIRED, true)
                // The return value is ignored; the intent returned below is the same object that
                // createIntent built.
                ActivitySource.putSourceExtra(
                    intent,
                    activitySource
                )
            }
            return intent
        }
    }
}
