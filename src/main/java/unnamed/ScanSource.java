package unnamed;

import android.os.Bundle;

import com.torvodor.app.core.AppError;
import com.torvodor.app.types.SensorState;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * A sensor is only started from a scan made while the app is open: a tag delivered in the
 * background (not by foreground dispatch) with no running sensor fails the scan.
 */
public final class ScanSource implements Consumer<Object> {
    public final SensorDataSource sensorDataSource;
    public final Bundle arguments;

    public ScanSource(SensorDataSource sensorDataSource, Bundle arguments) {
        this.sensorDataSource = sensorDataSource;
        this.arguments = arguments;
    }

    @Override
    public void accept(Object state) throws AppError {
        if (!arguments.getBoolean("IsForegroundDispatch") && (state == SensorState.NONE || state == SensorState.ENDED)) {
            throw new AppError(AppError.Reason.ACTIVATE_SENSOR_IN_BACKGROUND);
        }
    }
}
