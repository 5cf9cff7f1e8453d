package unnamed;

import android.view.View;

import com.torvodor.app.ui.common.SwitchSensorActivity;

/**
 * The toolbar's navigation on the switch-sensor screen: switching is cancelled and the screen
 * closes.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final SwitchSensorActivity activity;

    public NavigationClickListener(SwitchSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger.instance.info("Cancel switching sensors B");
        activity.sensorSwitchController.setSwitching(false);
        activity.finish();
    }
}
