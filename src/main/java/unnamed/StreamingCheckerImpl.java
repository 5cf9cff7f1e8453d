package unnamed;

/**
 * Streaming may be enabled for a previously started sensor only when it is the sensor whose start
 * was in progress on this device.
 */
public final class StreamingCheckerImpl implements StreamingEligibility {
    public final DependencyHolder<String> activationInProgressSerial;

    public StreamingCheckerImpl(DependencyHolder<String> activationInProgressSerial) {
        this.activationInProgressSerial = activationInProgressSerial;
    }

    @Override
    public boolean isEligible(String sensorId) {
        return sensorId != null && sensorId.equals(activationInProgressSerial.get());
    }
}
