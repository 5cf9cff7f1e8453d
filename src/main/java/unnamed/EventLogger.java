package unnamed;

/**
 * Receives the patch events a scan reports.
 */
public interface EventLogger {
    void logPatchEvent(String sensorId, int id, int errorCode);
}
