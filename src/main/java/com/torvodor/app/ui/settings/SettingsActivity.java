/*
 * Hosts one settings fragment whose class name arrives in the "fragment" intent extra. The toolbar
 * is titled from the "title" string resource extra, and a Done button sits below. The fragment is
 * created through the fragment factory with isSetup set to false and must implement
 * SettingsItem.Listener. Once added, it supplies the Done button's text.
 */
package com.torvodor.app.ui.settings;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.rxjava3.disposables.Disposable;

import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.ColorUtils;
import unnamed.SettingsItem;
import unnamed.DoneClickListener;

public class SettingsActivity extends BaseActivity2 {

    public SettingsItem.Listener settingFragment;
    public Disposable disposable;
    public Button doneButton;
    /**
     * Copies providers and the values they give from the component, which must be an
     * AppComponent2, into inherited fields.
     */
    @Override
    public void injectDependencies(ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        hipaaConsentType = appComponent.urgentLowAlarmProvider.get();
        rweConsentType = appComponent.predictiveAlarmProvider.get();
        navigator = appComponent.sessionProvider.get();
        clock = appComponent.contextProvider.get();
        layoutHolder = appComponent.clockProvider.get();
        scanSoundState = appComponent.scanSoundValueProvider;
        agreementRepository = appComponent.tokenProvider.get();
        pendingCountState = appComponent.snoozeMinutesProvider.get();
        highThreshold = appComponent.highThresholdProvider.get();
        lastAgreementCheckTime = appComponent.timestampProvider.get();
        launchIntentSubject = appComponent.intentProvider;
        agreementStatusSubject = appComponent.dataStoreProvider;
        pendingAgreementMap = appComponent.alarmMapProvider;
        alarmsEnabledStore = appComponent.connectedProvider.get();
        networkTimeEnabledSubject = appComponent.sensorActiveProvider;
        lastSyncTime = appComponent.lastSyncTimeProvider.get();
        lastScanTime = appComponent.endTimeProvider.get();
        glucoseUnitState = appComponent.unitProvider;
        userSession = appComponent.userProvider.get();
        analytics = appComponent.settingsProvider.get();
        scanController = appComponent.alarmServiceProvider.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jaldalin.app.us.R.layout.activity_setting);
        this.doneButton = (Button) findViewById(com.jaldalin.app.us.R.id.done);
        this.doneButton.setOnClickListener(new DoneClickListener(this));
        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getIntent().getIntExtra("title", 0));
        }
        FragmentManager fragmentManager2 = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isSetup", false);
        // Without this extra no fragment is added, and the Done button keeps the text from its
        // layout.
        String listenerName = (String) this.getIntent().getStringExtra("fragment");
        if (listenerName != null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // instantiate throws if the name is not a loadable Fragment class, and the cast below
            // throws if the fragment does not implement SettingsItem.Listener.
            Fragment frag = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), listenerName);
            frag.setArguments(arguments);
            settingFragment = (SettingsItem.Listener) frag;
            transaction.replace(com.jaldalin.app.us.R.id.settingFrame, (Fragment) settingFragment, "settingFragment");
            transaction.commit();
            // commit only schedules the replace; running pending transactions now adds the
            // fragment before getDoneButtonText is asked for its text.
            fragmentManager2.executePendingTransactions();
            this.doneButton.setText(settingFragment.getDoneButtonText());
        }
    }

    /**
     * Releases the activity's disposable through ColorUtils before the parent's teardown.
     */
    @Override
    public void onDestroy() {
        ColorUtils.disposeQuietly(this.disposable);
        super.onDestroy();
    }
}
