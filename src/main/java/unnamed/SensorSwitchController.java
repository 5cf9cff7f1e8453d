package unnamed;

/**
 * Whether the user asked to switch to a new sensor: while set, the next scan starts the scanned
 * sensor even though another one is still running.
 */
public final class SensorSwitchController {
    public boolean switching;

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }
}
