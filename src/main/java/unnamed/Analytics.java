package unnamed;

/**
 * The app's analytics: named events with parameters, sent when complete, and user properties.
 */
public interface Analytics {
    EventEditor createEventEditor(String name);

    /** Sets a property of the user that later events are reported with; here it is logged. */
    default void setUserProperty(String name, String value) {
        Logger.info("analytics user property %s = %s", name, value);
    }

    /** A new event to fill in and send. */
    default AnalyticsEvent createEvent(String name) {
        return (AnalyticsEvent) createEventEditor(name);
    }

    default AnalyticsEvent event(String name) {
        return createEvent(name);
    }

    default AnalyticsEvent startEvent(String name) {
        return createEvent(name);
    }

    default AnalyticsEvent newEvent(String name) {
        return createEvent(name);
    }

    /**
     * An event being filled in; AnalyticsEvent is the one kind there is.
     */
    interface EventEditor {
    }
}
