package unnamed;

/**
 * The app's analytics: named events with parameters, sent when complete.
 */
public interface Analytics {
    EventEditor createEventEditor(String name);

    /**
     * An event being filled in; AnalyticsEvent is the one kind there is.
     */
    interface EventEditor {
    }
}
