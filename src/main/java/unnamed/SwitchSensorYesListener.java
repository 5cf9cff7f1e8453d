package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.torvodor.app.ui.common.ScanSensorFragment;
import com.torvodor.app.ui.common.SwitchSensorActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The user wants to switch to the scanned sensor: switching is set, so the next scan starts it, and
 * the switch-sensor screen opens to ask for that scan; the scan screen closes (or the home screen
 * opens when the scan asked for that on error).
 */
public final class SwitchSensorYesListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment fragment;
    public final SensorDataSource sensorDataSource;
    public final Context context;
    public final boolean goHomeOnError;

    public SwitchSensorYesListener(ScanSensorFragment fragment, SensorDataSource sensorDataSource, Context context, boolean goHomeOnError) {
        this.fragment = fragment;
        this.sensorDataSource = sensorDataSource;
        this.context = context;
        this.goHomeOnError = goHomeOnError;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        Logger.channel.info("[NFC][Sensor] Switch from sensor %s requested", sensorDataSource.getState());
        fragment.sensorSwitchState.setSwitching(true);
        context.startActivity(new Intent(context, SwitchSensorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (goHomeOnError) {
            fragment.openHomeActivity();
        } else {
            fragment.closeScanScreen();
        }
        return Unit.INSTANCE;
    }
}
