/*
 * Screen shown while the user switches sensors. It labels the back button as cancel and hands
 * cancel, how-to-scan and toolbar navigation clicks to listeners that receive this activity. The
 * injected SensorSwitchController holds the switching flag that ScanSensorFragment reads and
 * clears after a successful activation. onCreate reads that controller, which only
 * injectDependencies assigns.
 */
package com.torvodor.app.ui.common;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalin.app.us.R;

import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.CancelSwitchClickListener;
import unnamed.HowToScanClickListener;
import unnamed.Logger;
import unnamed.NavigationClickListener;
import unnamed.SensorSwitchController;

public class SwitchSensorActivity extends BaseActivity2 {

    public SensorSwitchController sensorSwitchController;
    public Button cancelButton;
    public TextView howToScanText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchsensor_activity);
        Logger.channel.info("Starting sensor switch %s", sensorSwitchController.switching);
        setupToolbar();
        setTitle(getString(R.string.scanSensorTitle));
        cancelButton = (Button) findViewById(R.id.back);
        howToScanText = (TextView) findViewById(R.id.howToScan);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new CancelSwitchClickListener(this));
        howToScanText.setOnClickListener(new HowToScanClickListener(this));
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        getToolbar().setNavigationOnClickListener(new NavigationClickListener(this));
    }

    @Override
    public void injectDependencies(ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        // The component injects the activity first, and then the controller is fetched separately
        // from its provider.
        appComponent.injectActivity(this);
        sensorSwitchController = appComponent.sensorSwitchControllerProvider.get();
    }

    @Override
    public void onBackPressed() {
        // Back counts as cancelling the switch, so the shared flag is cleared after the default
        // back handling.
        super.onBackPressed();
        Logger.channel.info("Cancel switching sensors C");
        sensorSwitchController.setSwitching(false);
    }
}
