package unnamed;

/**
 * An alarm's threshold as drawn on the glucose graph, and whether the alarm is on.
 */
public final class AlarmStatus {
    public final boolean enabled;
    public final float threshold;

    public AlarmStatus(boolean enabled, float threshold) {
        this.enabled = enabled;
        this.threshold = threshold;
    }
}
