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
import unnamed.AppComponent
import unnamed.ColorUtils
import unnamed.LocaleUtils
import unnamed.NavigationClickListener
import unnamed.Provider
import unnamed.ValueProvider

class LogoutActivity : AlarmSettingsBase() {
    companion object

    lateinit var binding: ActivityLogoutBinding

    lateinit var networkService: NetworkService

    lateinit var signOutEvents: ValueProvider<Unit>

    var signOutDialog: AlertDialog? = null

    /**
     * The signing-out state is set before the dialog shows, so it stays set even if the dialog is
     * never confirmed. Confirming closes this screen and opens HomeActivity.
     */
    val onClickSignOut = View.OnClickListener { view: View? ->
        logEvent("account_signout")
        App.appStateMachine.setSigningOut(true)
        // The dialog is kept so onDestroy can dismiss it.
        this.signOutDialog = PassingObjects.Dialog.okResTitle(
            this,
            R.string.signOutDialog_title,
            R.string.signOutDialog_message
        ) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            finish()
            ColorUtils.startActivity(
                Intent(applicationContext, HomeActivity::class.java),
                this,
                Direction.FORWARD
            )
        }.show()
    }

    lateinit var activityLauncher: Provider<Intent>

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to true, so sign-out runs unless the caller explicitly passes
        // false. It runs before the layout is inflated.
        if (getIntent().getBooleanExtra("force_logout", true)) {
            LocaleUtils.signOut(this, this.signOutEvents)
        }

        this.binding = ActivityLogoutBinding.inflate(getLayoutInflater())
        setContentView(this.binding.root)

        // Toolbar set-up
        val custom = NavigationClickListener(this)
        val toolbar = findViewById<Toolbar?>(R.id.toolbar_actionbar)
        // The toolbar may be absent from the layout. attachToolbar still receives the null value.
        if (toolbar != null) {
            toolbar.title = getString(R.string.signOut)
            toolbar.setTitleTextAppearance(this, R.style.TextAppearanceToolbar)
            K().x(toolbar)
        }
        val ab = L()
        if (toolbar != null) {
            toolbar.setOnClickListener(custom)
            toolbar.setNavigationOnClickListener(custom)
        }
        if (ab != null) {
            ab.t(true)
            ab.o(true)
            ab.p(true)
        }
        attachToolbar(toolbar)
        refreshToolbar()

        this.binding.logoutButtonSignOut.setOnClickListener(this.onClickSignOut)
    }

    public override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity
        // window it belongs to.
        if (this.signOutDialog != null) {
            ColorUtils.dismissDialog(this.signOutDialog, "Called onDestroy()")
        }
        super.onDestroy()
    }

    public override fun injectComponent(component: ActivityComponent?) {
        // signOutEvents is lateinit and read in onCreate when force_logout is set. If this method
        // gets a null component, that read throws UninitializedPropertyAccessException.
        if (component != null) {
            val c = component as AppComponent
            this.urgentLowAlarmProvider = c.urgentLowAlarmProvider.get()
            this.predictiveAlarmProvider = c.predictiveAlarmProvider.get()
            this.sessionProvider = c.sessionProvider.get()
            this.contextProvider = c.contextProvider.get()
            this.clockFormatProvider = c.clockFormatProvider.get()
            this.scanSoundProvider = c.scanSoundValueProvider
            this.tokenProvider = c.tokenProvider.get()
            this.snoozeMinutesProvider = c.snoozeMinutesProvider.get()
            this.highThresholdProvider = c.highThresholdProvider.get()
            this.timestampProvider = c.timestampProvider.get()
            this.realtimeGlucoseProvider = c.intentProvider
            this.alarmsProvider = c.dataStoreProvider
            this.alarmMapProvider = c.alarmMapProvider
            this.connectedProvider = c.connectedProvider.get()
            this.sensorActiveProvider = c.sensorActiveProvider
            this.startTimeProvider = c.startTimeProvider.get()
            this.endTimeProvider = c.endTimeProvider.get()
            this.unitProvider = c.unitProvider
            this.userProvider = c.userProvider.get()
            this.settingsProvider = c.settingsProvider.get()
            this.alarmServiceProvider = c.alarmServiceProvider.get()
            this.notifierProvider = c.notifierProvider.get()
            this.nextAlarmProvider = c.alarmManagerWrapperProvider.get()
            this.networkService = c.networkServiceProvider.get()
            this.signOutEvents = c.eventBusProvider.get()
            this.activityLauncher = c.intentProvider
        }
    }
}
