package unnamed;

/**
 * A glucose value the alarms evaluate, with its time; 0.0 means no valid value.
 */
public final class AlarmGlucoseReading {
    public final double value;
    public final long timestamp;

    public AlarmGlucoseReading(double value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public boolean isValid() {
        return value > 0.0;
    }

    @Override
    public String toString() {
        return "AlarmGlucoseReading(value=" + value + ", timestamp=" + timestamp + ")";
    }
}
