package com.torvodor.app.ui.help;

import android.os.Bundle;
import android.widget.Button;

import com.jaldalin.app.us.R;

import unnamed.Agreement;
import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.DeclineTroubleshootingClickListener;
import unnamed.AlarmSettingsBase;
import unnamed.ViewPrivacyPolicyClickListener;
import unnamed.AcceptTroubleshootingClickListener;

/**
 * Opt-in screen for sending troubleshooting data, with buttons to view the privacy policy, accept
 * or decline. Each button listener is given this activity.
 */
public class SendTroubleshootingDataOptInActivity extends AlarmSettingsBase {

    public Button viewPrivacyPolicyButton;
    public Button acceptButton;
    public Button declineButton;

    public Agreement optInStore;

    @Override
    public void inject(ActivityComponent injector) {
        AppComponent2 appComponent = ((AppComponent2) injector);
        stateStore = appComponent.stateStoreProvider.get();
        dataStore = appComponent.dataStoreProvider.get();
        navigationHelper = appComponent.eventLoggerProvider.get();
        appConfig = appComponent.appConfigProvider.get();
        userSession = appComponent.userSessionProvider.get();
        dialogsProvider = appComponent.dialogsProvider;
        agreementRepository = appComponent.tokenProvider.get();
        sensorRepository = appComponent.sensorRepositoryProvider.get();
        readingRepository = appComponent.readingRepositoryProvider.get();
        alarmController = appComponent.alarmControllerProvider.get();
        timeProvider = appComponent.timeProvider;
        clockProvider = appComponent.clockProvider;
        localeProvider = appComponent.localeProvider;
        networkMonitor = appComponent.networkMonitorProvider.get();
        uploaderProvider = appComponent.uploaderProvider;
        databaseHelper = appComponent.databaseHelperProvider.get();
        accountStore = appComponent.accountStoreProvider.get();
        syncProvider = appComponent.syncProvider;
        appLifecycle = appComponent.appLifecycleProvider.get();
        analytics = appComponent.analyticsProvider.get();
        crashReporter = appComponent.crashReporterProvider.get();
        permissionHelper = appComponent.permissionHelperProvider.get();
        notificationHelper = appComponent.notificationHelperProvider.get();
        optInStore = appComponent.alarmMapProvider.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendtroubleshootingdataoptin_activity);
        setupToolbar();

        // The layout must contain all three ids. Otherwise findViewById returns null and setting
        // the listener below throws.
        viewPrivacyPolicyButton = findViewById(R.id.viewPrivacyPolicy);
        acceptButton = findViewById(R.id.accept);
        declineButton = findViewById(R.id.decline);

        viewPrivacyPolicyButton.setOnClickListener(new ViewPrivacyPolicyClickListener(this));

        acceptButton.setOnClickListener(new AcceptTroubleshootingClickListener(this));

        declineButton.setOnClickListener(new DeclineTroubleshootingClickListener(this));
    }
}
