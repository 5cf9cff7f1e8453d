package unnamed;

/**
 * Decides whether streaming may be enabled for a sensor.
 */
public interface StreamingEligibility {
    boolean isEligible(String sensorId);
}
