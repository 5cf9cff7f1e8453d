package unnamed;

import android.app.Activity;
import android.view.View;

import com.torvodor.app.ui.common.SwitchSensorActivity;

/**
 * The toolbar's navigation: the screen closes; on the switch-sensor screen switching is
 * cancelled first.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final Activity activity;

    public NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity instanceof SwitchSensorActivity) {
            Logger.instance.info("Cancel switching sensors B");
            ((SwitchSensorActivity) activity).sensorSwitchController.setSwitching(false);
        }
        activity.finish();
    }
}
