package unnamed;

import android.view.View;

import com.torvodor.app.ui.common.SwitchSensorActivity;

import java.util.Objects;

/**
 * Cancels a sensor switch and closes the activity.
 */
public final class CancelSwitchClickListener implements View.OnClickListener {
    public final SwitchSensorActivity activity;

    @Override
    public final void onClick(View view) {
        SwitchSensorActivity switchSensorActivity = this.activity;
        Objects.requireNonNull(switchSensorActivity);
        Log.instance.info("Cancel switching sensors A", new Object[0]);
        // Switching is turned off before finish(), so the controller no longer reports a switch
        // once the screen closes.
        switchSensorActivity.sensorSwitchController.setSwitching(false);
        switchSensorActivity.finish();
    }

    public CancelSwitchClickListener(SwitchSensorActivity switchSensorActivity) {
        this.activity = switchSensorActivity;
    }
}
