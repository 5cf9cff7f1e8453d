package unnamed;

/**
 * One glucose alarm as set: whether it is on and its threshold. A high alarm is crossed above its
 * threshold, a low one below it. An episode starts and lasts while the value stays across.
 */
public final class AlarmSettingsState {
    public final boolean enabled;
    public final double threshold;
    public final boolean high;

    public AlarmSettingsState(boolean enabled, double threshold, boolean high) {
        this.enabled = enabled;
        this.threshold = threshold;
        this.high = high;
    }

    private boolean crossed(double value) {
        // 0.0 is no reading and never crosses.
        return value != 0.0 && (high ? value > threshold : value < threshold);
    }

    public boolean triggersAlarm(double value) {
        return enabled && crossed(value);
    }

    public boolean startsEpisode(double value) {
        return crossed(value);
    }

    public boolean continuesEpisode(double value) {
        return crossed(value);
    }

    @Override
    public String toString() {
        return (high ? "high" : "low") + " alarm " + (enabled ? "on" : "off") + " at " + threshold;
    }
}
