package unnamed;

import android.view.View;

import com.torvodor.app.ui.common.SwitchSensorActivity;

/**
 * The toolbar's up arrow on the sensor switch screen: leaves it the way back does, which also
 * ends the switch.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final SwitchSensorActivity activity;

    public NavigationClickListener(SwitchSensorActivity switchSensorActivity) {
        this.activity = switchSensorActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
