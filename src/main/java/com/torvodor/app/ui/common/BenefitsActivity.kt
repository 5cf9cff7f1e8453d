package com.torvodor.app.ui.common

import android.os.Bundle
import android.view.View
import com.torvodor.app.types.PassingObjects
import unnamed.ActivityComponent
import unnamed.AppComponent
import unnamed.BenefitsAdapter
import unnamed.BenefitsInfoItem
import unnamed.NavigationDrawerActivity
import unnamed.ValueProvider

abstract class BenefitsActivity : NavigationDrawerActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the insulin pen benefits screen uses the layout resource. Every other source
        // supplies its own view through getContentView().
        if (getActivitySource() != PassingObjects.ActivitySource.INSULIN_PEN_BENEFITS_ACTIVITY) {
            setContentView(getContentView())
        } else {
            setContentView(layoutResId)
        }
        // The start trigger fires before the adapter is built. setupViews runs last, once the
        // content view and adapter are both set.
        getStartTrigger().provide()
        setAdapter(BenefitsAdapter(this, getItems()))
        setupViews()
    }

    abstract fun setAdapter(benefitsAdapter: BenefitsAdapter?)

    abstract fun getStartTrigger(): ValueProvider<Unit>

    abstract fun getItems(): MutableList<BenefitsInfoItem>

    abstract fun setupViews()

    abstract fun getContentView(): View?

    public override fun injectComponent(component: ActivityComponent?) {
        // A null component leaves every provider unassigned. A component that is not an
        // AppComponent fails the cast with ClassCastException.
        if (component != null) {
            val c = component as AppComponent
            // Members assigned with get() hold the value obtained at injection time. The others
            // keep the component's object as is.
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
            this.widgetAlertIntentProvider = c.alertTextProvider.get()
            this.notificationAlertIntentProvider = c.alertTitleProvider.get()
            this.clipboardProvider = c.intentProvider
        }
    }
}
