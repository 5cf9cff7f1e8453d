package unnamed;

/**
 * Fixed values of the glucose alarm settings.
 */
public final class AlarmDefaults {
    /** The name the alarm settings go by in the logs. */
    public static final String propertyName = "glucose_alarms";

    private AlarmDefaults() {
    }
}
