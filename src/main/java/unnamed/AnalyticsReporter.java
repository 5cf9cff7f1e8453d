/*
 * Turns each patch event into a PATCH_EVENT analytics event that carries the sensor id, patch
 * event id and error code, and sends it right away.
 */
package unnamed;

/**
 * Reports the sensor's patch events as analytics events.
 */
public class AnalyticsReporter implements EventLogger {
    public final Analytics analytics;

    public AnalyticsReporter(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logPatchEvent(String sensorId, int id, int errorCode) {
        AnalyticsEvent event = (AnalyticsEvent) analytics.createEventEditor("PATCH_EVENT");
        event.params.putString("sensorId", sensorId);
        event.params.putInt("patchEventId", id);
        event.params.putInt("errorCode", errorCode);
        event.send();
    }
}
