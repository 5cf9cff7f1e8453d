package unnamed;

/**
 * Decides whether a sensor new to this device may replace the current one.
 */
public interface ReplacementPolicy {
    boolean allowsReplacement(String sensorId, long activationDurationMillis, long warmupMillis);
}
