/*
 * Editing screen for a single reminder. It takes the reminder passed in the intent extra and shows
 * either a timer editor or an alarm editor in its content container, depending on the reminder's
 * runtime type. The chosen fragment receives the entity as a Parcelable argument under "timer" or
 * "alarm", which is the key it must use to read it back. Dependencies are copied from the app
 * component, which injectDependencies expects to be an AppComponent2.
 */
package com.torvodor.app.ui.reminders;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldalin.app.us.R;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;

import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.AlarmConfigFragment;
import unnamed.TimerConfigFragment;
import unnamed.AlarmSettingsBase;

public class ReminderConfigActivity extends AlarmSettingsBase {

    /**
     * Assigned 0 in the static block at the end of the class; nothing else in the class writes it.
     */
    public static final int defaultIndex;

    @Override
    public void injectDependencies(ActivityComponent activityComponent) {
        // The cast throws ClassCastException if the component is not an AppComponent2.
        AppComponent2 component = (AppComponent2) activityComponent;
        hipaaConsentType = component.urgentLowAlarmProvider.get();
        rweConsentType = component.predictiveAlarmProvider.get();
        navigator = component.sessionProvider.get();
        clock = component.contextProvider.get();
        layoutHolder = component.clockProvider.get();
        // Some fields, such as this one, receive the provider object itself rather than a value
        // from get(), so they hold the provider and not a resolved instance.
        scanSoundState = component.scanSoundValueProvider;
        agreementRepository = component.tokenProvider.get();
        pendingCountState = component.snoozeMinutesProvider.get();
        highThreshold = component.highThresholdProvider.get();
        lastAgreementCheckTime = component.timestampProvider.get();
        launchIntentSubject = component.intentProvider;
        agreementStatusSubject = component.dataStoreProvider;
        pendingAgreementMap = component.alarmMapProvider;
        alarmsEnabledStore = component.connectedProvider.get();
        networkTimeEnabledSubject = component.sensorActiveProvider;
        lastSyncTime = component.startTimeProvider.get();
        lastScanTime = component.endTimeProvider.get();
        glucoseUnitState = component.unitProvider;
        userSession = component.userProvider.get();
        analytics = component.settingsProvider.get();
        scanController = component.alarmServiceProvider.get();
        notifier = component.notifierProvider.get();
        alarmManagerWrapper = component.alarmManagerWrapperProvider.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_config_activity);

        setupToolbar();

        getSupportActionBar().setTitle(R.string.setReminder);

        // Null when the extra is absent; a null or any other Parcelable type falls through both
        // branches, no fragment is added, and the container stays empty.
        Parcelable t = getIntent().getParcelableExtra("com.jaldalin.app.us.extras.REMINDER");

        if (t instanceof TimerEntity) {
            TimerEntity timer = (TimerEntity) t;
            // The timer and alarm branches differ only in the fragment class and the argument key;
            // both replace whatever fragment already sits in reminderConfigContent.
            Fragment fragment = new TimerConfigFragment();
            Bundle args = new Bundle();
            args.putParcelable("timer", timer);
            fragment.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.reminderConfigContent, fragment, null);
            // commit() runs the transaction asynchronously on the main thread, so the fragment is
            // not yet attached when this call returns.
            transaction.commit();
        } else if (t instanceof AlarmEntity) {
            AlarmEntity alarm = (AlarmEntity) t;
            Fragment fragment = new AlarmConfigFragment();
            Bundle args = new Bundle();
            args.putParcelable("alarm", alarm);
            fragment.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.reminderConfigContent, fragment, null);
            transaction.commit();
        }
    }

    static {
        defaultIndex = 0;
    }
}
