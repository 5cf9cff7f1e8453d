/*
 * Shows a blocking, non-cancelable progress dialog and hands it, together with three callbacks
 * that each receive this activity, to a coroutine runner that downloads the app configuration. On
 * destroy the dialog is dismissed and the teardown is logged.
 */
package com.torvodor.app.ui.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import kotlinx.coroutines.CoroutineScope;

import com.jaldalin.app.us.R;
import com.torvodor.app.util.CoroutineUtils;

import unnamed.ActivityComponent;
import unnamed.AgreementRepository;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.ColorUtils;
import unnamed.ConfigDownloadOnError;
import unnamed.ConfigDownloadOnSuccess;
import unnamed.ProfileUpdateCallback;
import javax.inject.Provider;

public class AppConfigurationDownloadActivity extends BaseActivity2
{

    public CoroutineScope logger;
    public static final int DEFAULT_VALUE_MONITOR = 0;
    public ProgressDialog progressDialog2;
    public AgreementRepository configStore;
    public Provider<Intent> activityLauncher;

    public AppConfigurationDownloadActivity()
    {
        this.logger = CoroutineUtils.createLogger("AppConfigurationDownloadActivity");
    }

    @Override
    public void injectDependencies(ActivityComponent component) {
        // Sets the same base-class fields as the other screens, plus two of its own. configStore
        // comes from the same token provider as agreementRepository, and activityLauncher keeps
        // the intent provider itself rather than an instance.
        AppComponent2 appComponent = (AppComponent2) component;

        this.hipaaConsentType = appComponent.urgentLowAlarmProvider.get();
        this.rweConsentType = appComponent.predictiveAlarmProvider.get();
        this.navigator = appComponent.sessionProvider.get();
        this.clock = appComponent.contextProvider.get();
        this.layoutHolder = appComponent.clockFormatProvider.get();
        this.scanSoundState = appComponent.scanSoundValueProvider;
        this.agreementRepository = appComponent.tokenProvider.get();
        this.pendingCountState = appComponent.snoozeMinutesProvider.get();
        this.highThreshold = appComponent.highThresholdProvider.get();
        this.lastAgreementCheckTime = appComponent.timestampProvider.get();
        this.launchIntentSubject = appComponent.intentProvider;
        this.agreementStatusSubject = appComponent.dataStoreProvider;
        this.pendingAgreementMap = appComponent.alarmMapProvider;
        this.alarmsEnabledStore = appComponent.connectedProvider.get();
        this.networkTimeEnabledSubject = appComponent.sensorActiveProvider;
        this.lastSyncTime = appComponent.startTimeProvider.get();
        this.lastScanTime = appComponent.endTimeProvider.get();
        this.glucoseUnitState = appComponent.unitProvider;
        this.userSession = appComponent.userProvider.get();
        this.analytics = appComponent.settingsProvider.get();
        this.scanController = appComponent.alarmServiceProvider.get();

        this.configStore = appComponent.tokenProvider.get();
        this.activityLauncher = appComponent.intentProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (this.progressDialog2 = ProgressDialog.show(this, null, this.getString(R.string.progressDownloadingConfiguration), true)).setCancelable(false);

        // The dialog must exist before this call because the runner receives it.
        // setCancelable(false) keeps back presses from dismissing it while the download runs.
        // Success, profile-update and error handling each go to their own callback object.
        CoroutineUtils.Runners.runWithProgress(logger, this, "Downloading app config", this.progressDialog2, new ConfigDownloadOnSuccess(this), new ProfileUpdateCallback(this), new ConfigDownloadOnError(this));
    }

    @Override
    public void onDestroy() {
        // The dismissal goes through a helper that receives a tag naming this call site, so
        // leaving the screen mid-download does not leave the dialog attached to a destroyed
        // window.
        ColorUtils.dismissDialog(this.progressDialog2, "AppConfigurationDownloadActivity::onDestroy()");

        CoroutineUtils.logDestroy(this.logger, "AppConfigurationDownloadActivity");

        super.onDestroy();
    }
}
