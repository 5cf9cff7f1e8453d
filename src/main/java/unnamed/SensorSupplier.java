package unnamed;

import com.torvodor.app.types.SensorState;

import java.util.concurrent.Callable;

/**
 * The first step of a scan: the state of the current sensor, read from the sensor store.
 */
public final class SensorSupplier implements Callable<SensorState> {
    public final SensorDataSource sensorDataSource;

    public SensorSupplier(SensorDataSource sensorDataSource) {
        this.sensorDataSource = sensorDataSource;
    }

    @Override
    public SensorState call() {
        return sensorDataSource.getState();
    }
}
