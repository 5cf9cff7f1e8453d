package unnamed;

import android.content.Intent;
import android.view.View;

import com.torvodor.app.ui.common.SwitchSensorActivity;
import com.torvodor.app.ui.common.WebViewActivity;

/**
 * Opens the how-to-scan help pages from the sensor switch screen.
 */
public final class HowToScanClickListener implements View.OnClickListener {
    public final SwitchSensorActivity activity;

    public HowToScanClickListener(SwitchSensorActivity switchSensorActivity) {
        this.activity = switchSensorActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).setAction("scanSensor"));
    }
}
