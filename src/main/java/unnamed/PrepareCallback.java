package unnamed;

/**
 * Told the serial number of a sensor just before the sensor is activated.
 */
public interface PrepareCallback {
    void onPrepare(String serialNumber);
}
