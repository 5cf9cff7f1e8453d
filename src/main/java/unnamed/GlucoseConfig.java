package unnamed;

import org.joda.time.Duration;

/**
 * Fixed settings of the app.
 */
public final class GlucoseConfig {
    private GlucoseConfig() {
    }

    /** The automatic scan reminder a new database starts with. */
    public static final class AutomaticTimerConfig {
        public static final int minutes = 8 * 60;
    }

    /** How long notes, manual readings and app errors are kept. */
    public static final class RetentionConfig {
        public static final Duration duration = Duration.standardDays(90);
    }
}
