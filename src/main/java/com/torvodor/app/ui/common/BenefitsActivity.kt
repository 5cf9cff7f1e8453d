/*
 * Base screen for lists of benefits. Subclasses supply the items, a sink for the adapter, a start
 * trigger, an optional content view and the view set-up, and onCreate calls them in a fixed order.
 * injectDependencies copies values from the dependency component into inherited fields, and some
 * of those fields keep providers for later lookup.
 */
package com.torvodor.app.ui.common

import com.torvodor.app.types.ActivitySource

import android.os.Bundle
import android.view.View
import com.torvodor.app.types.PassingObjects
import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.BenefitsAdapter
import unnamed.BenefitsInfoItem
import unnamed.NavigationDrawerActivity
import unnamed.ValueProvider

abstract class BenefitsActivity : NavigationDrawerActivity() {
    /**
     * setupViews runs last, after the layout is set and setAdapter has received an adapter built
     * from getItems(), so both are in place when it runs. The start trigger's provide() fires once
     * per onCreate, before the adapter is built.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The insulin pen benefits source uses the inherited layoutResId, and every other source
        // uses the subclass's getContentView().
        if (getActivitySource() != ActivitySource.INSULIN_PEN_BENEFITS_ACTIVITY) {
            setContentView(getContentView())
        } else {
            setContentView(layoutResId)
        }
        getStartTrigger().provide()
        setAdapter(BenefitsAdapter(this, getItems()))
        setupViews()
    }

    abstract fun setAdapter(benefitsAdapter: BenefitsAdapter)

    abstract fun getStartTrigger(): ValueProvider<Unit>

    abstract fun getItems(): List<BenefitsInfoItem>

    abstract override fun setupViews()

    abstract fun getContentView(): View?

    public override fun injectDependencies(component: ActivityComponent?) {
        // A null component leaves every provider unassigned. A component that is not an
        // AppComponent2 fails the cast with ClassCastException.
        if (component != null) {
            // Most fields take a value resolved once through get(). scanSoundState,
            // launchIntentSubject, agreementStatusSubject, pendingAgreementMap,
            // networkTimeEnabledSubject, glucoseUnitState and restartLauncher keep the provider
            // itself, and intentProvider backs both launchIntentSubject and restartLauncher.
            val c = component as AppComponent2
            this.hipaaConsentType = c.urgentLowAlarmProvider.get()
            this.rweConsentType = c.predictiveAlarmProvider.get()
            this.navigator = c.sessionProvider.get()
            this.clock = c.contextProvider.get()
            this.layoutHolder = c.clockFormatProvider.get()
            this.scanSoundState = c.scanSoundValueProvider
            this.agreementRepository = c.tokenProvider.get()
            this.pendingCountState = c.snoozeMinutesProvider.get()
            this.highThreshold = c.highThresholdProvider.get()
            this.lastAgreementCheckTime = c.timestampProvider.get()
            this.launchIntentSubject = c.intentProvider
            this.agreementStatusSubject = c.dataStoreProvider
            this.pendingAgreementMap = c.alarmMapProvider
            this.alarmsEnabledStore = c.connectedProvider.get()
            this.networkTimeEnabledSubject = c.sensorActiveProvider
            this.lastSyncTime = c.startTimeProvider.get()
            this.lastScanTime = c.endTimeProvider.get()
            this.glucoseUnitState = c.unitProvider
            this.userSession = c.userProvider.get()
            this.analytics = c.settingsProvider.get()
            this.scanController = c.alarmServiceProvider.get()
            this.notifier = c.notifierProvider.get()
            this.alarmManagerWrapper = c.alarmManagerWrapperProvider.get()
            this.userFirstName = c.alertTextProvider.get()
            this.userLastName = c.alertTitleProvider.get()
            this.restartLauncher = c.intentProvider
        }
    }
}
