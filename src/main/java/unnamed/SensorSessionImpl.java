package unnamed;

/**
 * The replacement policy of a sensor start: a sensor this device does not know may be taken over
 * only while it is still within its warmup, or when it is the sensor whose start was interrupted
 * here (its serial is kept in the activation-in-progress preference).
 */
public final class SensorSessionImpl implements ReplacementPolicy {
    public final ServiceModule serviceModule;
    public final DependencyHolder<String> activationInProgressSerial;

    public SensorSessionImpl(ServiceModule serviceModule, DependencyHolder<String> activationInProgressSerial) {
        this.serviceModule = serviceModule;
        this.activationInProgressSerial = activationInProgressSerial;
    }

    @Override
    public boolean allowsReplacement(String sensorId, long activationDurationMillis, long warmupMillis) {
        boolean allowed = sensorId.equals(activationInProgressSerial.get()) || activationDurationMillis <= warmupMillis;
        Logger.channel.info("[NFC][Sensor] Replace with %s after %d ms (warmup %d ms): %s", sensorId,
                activationDurationMillis, warmupMillis, allowed);
        return allowed;
    }
}
