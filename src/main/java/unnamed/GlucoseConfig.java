package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.AlarmConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.AttenuationConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.NonActionableConfiguration;

import org.apache.commons.lang3.Range;
import org.joda.time.Duration;
import org.joda.time.Period;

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

    /**
     * The sensor service's glucose settings: how long its readings are kept (first), the low and
     * high alarm thresholds (second), the actionable range (third) and attenuation detection
     * (fourth).
     */
    public static final class GlucoseRanges {
        public static final long first = RetentionConfig.duration.getMillis();
        public static final AlarmConfiguration second = new AlarmConfiguration(70, 240);
        public static final NonActionableConfiguration third = new NonActionableConfiguration(true, 40, 400);
        public static final AttenuationConfiguration fourth = new AttenuationConfiguration(true, true);
    }

    /** How far before today the date of birth picker opens when no date is chosen yet. */
    public static final Period defaultBirthDateOffset = Period.years(18);

    /** The carbohydrate amounts a note accepts: up to 999 grams or 99.9 servings. */
    public static final class CarbRanges {
        public static final Range<Double> gramsRange = Range.between(0.0, 999.0);
        public static final Range<Double> servingsRange = Range.between(0.0, 99.9);
    }

    /** Vibration waveforms (off/on milliseconds) of a scan's start, success and error. */
    public static final long[] startVibration = {0, 100};
    public static final long[] successVibration = {0, 200};
    public static final long[] errorVibration = {0, 100, 100, 100, 100, 100};
}
