/*
 * Runs a license check with a public key taken from configuration and shows a non-cancelable
 * progress dialog while the check is pending. When the check cannot start, it turns a result code
 * into an AppError and shows either an invalid-license dialog or the shared network error handler.
 * Both retry paths recreate the activity, which runs the check again from onCreate.
 */
package com.torvodor.app.ui.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.AppError;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.security.CpLicenseCheck;
import com.torvodor.app.types.PassingObjects;

import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.DependencyHolder;
import kotlin.Unit;

import unnamed.LicenseDialogListener;
import unnamed.LicenseCheckListener;
import unnamed.Logger;
import unnamed.NetworkErrorResources;
import javax.inject.Provider;

public class LicenseCheckActivity extends BaseActivity2 implements LicenseCheckListener
{

    public ProgressDialog progressDialog3;
    public DependencyHolder<Boolean> pendingResult;
    public int retryCount;
    public int failureCount;
    public int licenseRetry;
    public int licenseError;
    public static final int DEFAULT_VALUE_MONITOR = 0;
    public Provider<Intent> activityLauncher;

    @Override
    public void injectDependencies(ActivityComponent component) {
        // Adds activityLauncher (the intent provider itself) and pendingResult (an instance from
        // the notifications provider) to the shared base-class fields.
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

        this.activityLauncher = appComponent.intentProvider;
        this.pendingResult = appComponent.notificationsEnabledProvider.get();
    }

    /**
     * Codes -1 and -4 map to a communication error; every other code, including the 1 passed from
     * onCreate, maps to an invalid license.
     */
    public Throwable getErrorForResult(int errorCode) {
        AppError appErr = new AppError(AppError.Reason.SYS_INVALID_LICENSE);
        if(errorCode == -1 || errorCode == -4) {
            appErr = new AppError(AppError.Reason.SYS_COMMUNICATION);
        }

        return appErr;
    }

    public void handleLicenseError(Throwable throwable) {
        // The branch follows the reason derived from the throwable, and the dialog's title,
        // message and icon resources are looked up from that same reason.
        final AppError.Reason cat = AppError.Companion.reasonOf(throwable);
        if (cat == AppError.Reason.SYS_INVALID_LICENSE) {
            // OK recreates the activity; the cancel side is handled by LicenseDialogListener,
            // which receives this activity.
            PassingObjects.Dialog.okCancel(this, NetworkErrorResources.getTitleRes(cat), NetworkErrorResources.getMessageRes(cat), NetworkErrorResources.getTitleBarIconRes(cat), (dialog, which) -> {
                // The check is run again.
                recreate();
                return Unit.INSTANCE;
            }, new LicenseDialogListener(this)).show();
        }
        else {
            // Communication and other errors go to the shared network handler, whose retry action
            // also recreates the activity.
            NetworkErrorHandler.handleNetworkError(this, throwable, R.string.defaultNetworkErrorMessage, (dialog, which) -> {
                recreate();
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Verifies with the key stored under BASE64_PUBLIC_KEY; the log below treats a false
        // result as the check being unable to run.
        final boolean verify = CpLicenseCheck.getInstance(this).verify(App.configManager.getString(ConfigTag.BASE64_PUBLIC_KEY));
        if (!verify) {
            Logger.channel.warn("Unable to run CP license check", new Object[0]);
            this.handleLicenseError(this.getErrorForResult(1));
            // Returns before the progress dialog is shown, so only the error dialog appears.
            return;
        }

        (this.progressDialog3 = ProgressDialog.show(this, null, this.getString(R.string.torvodorLicenseCheck), true)).setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
