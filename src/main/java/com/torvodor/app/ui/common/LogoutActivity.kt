/*
 * Sign-out screen. onCreate signs the user out unless the intent says otherwise, then inflates the
 * layout, sets up a toolbar whose title and back arrow both act as Back, and wires the sign-out
 * button. The button flags the app as signing out and shows a confirmation dialog that is kept in
 * signOutDialog so that onDestroy can dismiss it.
 */
package com.torvodor.app.ui.common

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.util.extensions.Direction
import unnamed.ActivityComponent
import unnamed.ActivityLogoutBinding
import unnamed.AlarmSettingsBase
import unnamed.AppComponent2
import unnamed.ColorUtils
import unnamed.LocaleUtils
import unnamed.SettingsChanges
import javax.inject.Provider

class LogoutActivity : AlarmSettingsBase() {
    companion object {}

    lateinit var binding: ActivityLogoutBinding

    lateinit var networkService: NetworkService

    lateinit var signOutEvents: SettingsChanges

    var signOutDialog: AlertDialog? = null

    val onClickSignOut = View.OnClickListener { view: View? ->
        reportAccountEvent("account_signout")
        App.appStateMachine.signingOut = true
        // The field holds the value returned by show(), so onDestroy can reach the dialog that is
        // on screen.
        this.signOutDialog = PassingObjects.Dialog.okResTitle(
            this,
            R.string.signOutDialog_title,
            R.string.signOutDialog_message
        ) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            // finish() runs before HomeActivity is started with the forward transition, so this
            // screen is removed and Back from the home screen does not return here.
            finish()
            ColorUtils.startActivityWithDirection(
                Intent(applicationContext, HomeActivity::class.java),
                this,
                Direction.FORWARD
            )
        }.show()
    }

    lateinit var activityLauncher: Provider<Intent>

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to true, so sign-out runs on every launch except when the
        // intent explicitly passes false. signOutEvents must already be injected at this point,
        // because reading an unset lateinit throws UninitializedPropertyAccessException.
        if (getIntent().getBooleanExtra("force_logout", true)) {
            LocaleUtils.signOut(this, this.signOutEvents)
        }

        this.binding = ActivityLogoutBinding.inflate(getLayoutInflater())
        setContentView(this.binding.root)

        // Toolbar set-up
        val custom = View.OnClickListener { onBackPressedDispatcher.onBackPressed() }
        val toolbar = findViewById<Toolbar?>(R.id.toolbar_actionbar)
        if (toolbar != null) {
            toolbar.title = getString(R.string.signOut)
            toolbar.setTitleTextAppearance(this, R.style.TextAppearanceToolbar)
            setSupportActionBar(toolbar)
        }
        // This is read after setSupportActionBar, so it reflects the toolbar when one was found.
        // The up-button flags are applied only if an action bar exists.
        val ab = supportActionBar
        if (toolbar != null) {
            toolbar.setOnClickListener(custom)
            toolbar.setNavigationOnClickListener(custom)
        }
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setHomeButtonEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
        }
        setupToolbar(toolbar)
        setupToolbar()

        this.binding.logoutButtonSignOut.setOnClickListener(this.onClickSignOut)
    }

    public override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so that its window is not left attached
        // to a destroyed activity.
        if (this.signOutDialog != null) {
            ColorUtils.dismissDialog(this.signOutDialog, "Called onDestroy()")
        }
        super.onDestroy()
    }

    /**
     * This makes the same base assignments as other screens minus a few, plus networkService,
     * signOutEvents and activityLauncher. A null component leaves these lateinit fields unset, and
     * a component that is not an AppComponent2 throws ClassCastException.
     */
    public override fun injectDependencies(component: ActivityComponent?) {
        if (component != null) {
            val c = component as AppComponent2
            hipaaConsentType = c.urgentLowAlarmProvider.get()
            rweConsentType = c.predictiveAlarmProvider.get()
            navigator = c.sessionProvider.get()
            clock = c.contextProvider.get()
            layoutHolder = c.clockFormatProvider.get()
            scanSoundState = c.scanSoundValueProvider
            agreementRepository = c.tokenProvider.get()
            pendingCountState = c.snoozeMinutesProvider.get()
            lastAgreementCheckTime = c.timestampProvider.get()
            highThreshold = c.highThresholdProvider.get()
            launchIntentSubject = c.intentProvider
            agreementStatusSubject = c.dataStoreProvider
            pendingAgreementMap = c.alarmMapProvider
            alarmsEnabledStore = c.connectedProvider.get()
            networkTimeEnabledSubject = c.sensorActiveProvider
            lastSyncTime = c.startTimeProvider.get()
            lastScanTime = c.endTimeProvider.get()
            glucoseUnitState = c.unitProvider
            userSession = c.userProvider.get()
            analytics = c.settingsProvider.get()
            scanController = c.alarmServiceProvider.get()
            notifier = c.notifierProvider.get()
            alarmManagerWrapper = c.alarmManagerWrapperProvider.get()
            this.networkService = c.networkServiceProvider.get()
            this.signOutEvents = c.eventBusProvider.get()
            this.activityLauncher = c.intentProvider
        }
    }
}
