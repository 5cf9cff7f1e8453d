package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.torvodor.app.ui.common.ScanSensorFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The user wants to switch to the scanned sensor: switching is set, so the next scan starts it, and
 * the scan screen closes (or the home screen opens when the scan asked for that on error).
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
        Logger.channel.info("[NFC][Sensor] Switch from sensor %s requested", sensorDataSource.getState());
        fragment.sensorSwitchState.setSwitching(true);
        if (goHomeOnError) {
            fragment.openHomeActivity();
        } else {
            fragment.closeScanScreen();
        }
        return Unit.INSTANCE;
    }
}
