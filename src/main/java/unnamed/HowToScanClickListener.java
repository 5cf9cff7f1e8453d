/*
 * Click handler on the switch-sensor screen that opens the in-app web view screen for scan help.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.torvodor.app.ui.common.SwitchSensorActivity;
import com.torvodor.app.ui.common.WebViewActivity;

/**
 * Opens the help on how to scan a sensor.
 */
public final class HowToScanClickListener implements View.OnClickListener {
    public final SwitchSensorActivity activity;

    public HowToScanClickListener(SwitchSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The intent carries only the action "scanSensor", so that string alone tells the web view
        // screen what to show.
        activity.startActivity(new Intent(activity, WebViewActivity.class).setAction("scanSensor"));
    }
}
