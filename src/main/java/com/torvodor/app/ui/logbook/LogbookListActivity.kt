/*
 * Shows the logbook list inside the navigation drawer activity. It reports itself as the logbook
 * list source and marks the logbook drawer item as checked. Its dependencies come in through
 * injectDependencies, and onCreate sets the layout that getLayoutResId gives, after the base setup
 * has run.
 */
package com.torvodor.app.ui.logbook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldalin.app.us.R
import com.torvodor.app.types.ActivitySource
import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.BaseActivity2
import unnamed.NavigationDrawerActivity

@BaseActivity2.RequiresNfc
class LogbookListActivity : NavigationDrawerActivity() {
    override fun getActivitySource(): ActivitySource {
        return ActivitySource.LOGBOOK_LIST_ACTIVITY
    }

    /**
     * Each base field is filled from one of the component's providers. Some fields get a value
     * from get(), while scanSoundState, launchIntentSubject, agreementStatusSubject,
     * pendingAgreementMap, networkTimeEnabledSubject, glucoseUnitState and restartLauncher get the
     * provider object itself. A null component leaves all fields unset, and a component that is
     * not an AppComponent2 makes the cast throw.
     */
    override fun injectDependencies(component: ActivityComponent?) {
        component?.apply {
            (this as AppComponent2).apply {
                hipaaConsentType = this.urgentLowAlarmProvider.get()
                rweConsentType = this.predictiveAlarmProvider.get()
                navigator = this.sessionProvider.get()
                clock = this.contextProvider.get()
                layoutHolder = this.clockFormatProvider.get()
                scanSoundState = this.scanSoundValueProvider
                agreementRepository = this.tokenProvider.get()
                pendingCountState = this.snoozeMinutesProvider.get()
                highThreshold = this.highThresholdProvider.get()
                lastAgreementCheckTime = this.timestampProvider.get()
                launchIntentSubject = this.intentProvider
                agreementStatusSubject = dataStoreProvider
                pendingAgreementMap = alarmMapProvider
                alarmsEnabledStore = this.connectedProvider.get()
                networkTimeEnabledSubject = this.sensorActiveProvider
                lastSyncTime = this.startTimeProvider.get()
                lastScanTime = this.endTimeProvider.get()
                glucoseUnitState = unitProvider
                userSession = this.userProvider.get()
                analytics = this.settingsProvider.get()
                scanController = this.alarmServiceProvider.get()
                notifier = this.notifierProvider.get()
                alarmManagerWrapper = this.alarmManagerWrapperProvider.get()
                userFirstName = this.alertTextProvider.get()
                userLastName = this.alertTitleProvider.get()
                restartLauncher = intentProvider
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set only after super.onCreate has finished the base activity's setup.
        setContentView(getLayoutResId())
    }

    override fun getLayoutResId(): Int {
        return R.layout.logbook_activity
    }

    /**
     * Links this screen to the logbook item of the drawer menu, so that item is shown as checked.
     */
    override fun getCheckedMenuItemId(): Int {
        return R.id.navigation_item_logbook
    }

    companion object {
        /**
         * CLEAR_TOP means that when a LogbookListActivity is already in the task, the activities
         * above it are finished, so the logbook ends up on top instead of a second copy being
         * stacked above them.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LogbookListActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}
