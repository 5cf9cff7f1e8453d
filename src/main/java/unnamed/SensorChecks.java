package unnamed;

import com.torvodor.app.types.SensorState;

/**
 * Checks on the sensor service's current sensor.
 */
public final class SensorChecks {
    private SensorChecks() {
    }

    /**
     * True when there is no sensor, or the current one has ended.
     */
    public static boolean isSensorInactive(SensorDataSource source) {
        SensorState state = source.getState();
        return state == SensorState.NONE || state == SensorState.ENDED;
    }
}
