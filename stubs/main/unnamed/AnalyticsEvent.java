package unnamed;

import android.os.Bundle;

/**
 * Stand-in for an event of the analytics backend: send() logs the event's name and parameters
 * instead of sending them.
 */
public class AnalyticsEvent implements Analytics.EventEditor {
    public final String name;
    public final Bundle params = new Bundle();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public void send() {
        Logger.info("analytics event %s %s", name, params);
    }
}
