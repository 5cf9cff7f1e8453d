package com.torvodor.app.ui.common;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalin.app.us.R;

import unnamed.AppComponentImpl;
import unnamed.BaseActivity2;
import unnamed.CancelSwitchClickListener;
import unnamed.ComponentHolder;
import unnamed.HowToScanClickListener;
import unnamed.Logger;
import unnamed.NavigationClickListener;
import unnamed.SensorSwitchController;

/**
 * Screen shown while switching to a new sensor. Back clears the switching flag here; the cancel
 * and toolbar listeners are given this activity.
 */
public class SwitchSensorActivity extends BaseActivity2 {

    public SensorSwitchController sensorSwitchController;
    public Button cancelButton;
    public TextView howToScanText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchsensor_activity);
        // sensorSwitchController must already be injected at this point, or this line throws.
        Logger.channel.info("Starting sensor switch %s", sensorSwitchController.switching);
        setupToolbar();
        setTitle(getString(R.string.scanSensorTitle));
        // The cast assumes R.id.back is a Button in this layout.
        cancelButton = (Button) findViewById(R.id.back);
        howToScanText = (TextView) findViewById(R.id.howToScan);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new CancelSwitchClickListener(this));
        howToScanText.setOnClickListener(new HowToScanClickListener(this));
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Set after the base setup, so this listener replaces the base navigation listener.
        getToolbar().setNavigationOnClickListener(new NavigationClickListener(this));
    }

    /**
     * Sets the base-class dependencies as well as the switch controller.
     */
    @Override
    public void inject(ComponentHolder component) {
        AppComponentImpl appComponent = (AppComponentImpl) component;
        userSession = appComponent.userSessionProvider.get();
        accountManager = appComponent.accountManagerProvider.get();
        appConfig = appComponent.appConfigProvider.get();
        appStateStore = appComponent.appStateStoreProvider.get();
        networkMonitor = appComponent.networkMonitorProvider.get();
        onboardingState = appComponent.onboardingState;
        notificationHelper = appComponent.notificationHelperProvider.get();
        syncManager = appComponent.syncManagerProvider.get();
        uploadScheduler = appComponent.uploadSchedulerProvider.get();
        alarmScheduler = appComponent.alarmSchedulerProvider.get();
        regionSetting = appComponent.regionSetting;
        languageSetting = appComponent.languageSetting;
        themeSetting = appComponent.themeSetting;
        permissionChecker = appComponent.permissionCheckerProvider.get();
        lockSetting = appComponent.lockSetting;
        deviceInfo = appComponent.deviceInfoProvider.get();
        errorReporter = appComponent.errorReporterProvider.get();
        glucoseUnit = appComponent.glucoseUnit;
        sensorDataSource = appComponent.sensorDataSourceProvider.get();
        analytics = appComponent.analyticsProvider.get();
        appCoordinator = appComponent.appCoordinatorProvider.get();
        sensorSwitchController = appComponent.sensorSwitchControllerProvider.get();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.channel.info("Cancel switching sensors C");
        // Without this, the switching flag would stay set after leaving the screen with back.
        sensorSwitchController.setSwitching(false);
    }
}
