package unnamed;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Helpers of the statistics reports.
 */
public final class StatsUtils {

    /**
     * The value of a glucose text formatted in the default locale (e.g. "5,4" or "98").
     */
    public static double parseGlucose(String text) {
        try {
            return NumberFormat.getInstance().parse(text).doubleValue();
        } catch (ParseException e) {
            throw new NumberFormatException(text);
        }
    }

    /**
     * The share of the readings (of the time) in each glucose range, in whole per cent as the home
     * screen gives it, lowest first: below the first default bound, up to the low target, within
     * the targets, up to the last default bound, above it. Readings are compared as whole mg/dL,
     * like the rounded targets.
     */
    public static int[] countInRanges(GlucoseDisplaySettings settings, List<HistoricReading<DateTime>> readings) {
        int[] defaults = GlucoseRanges.Defaults.BOUNDS;
        int veryLow = defaults[0];
        int low = Math.round(settings.lowTarget());
        int high = Math.round(settings.highTarget());
        int veryHigh = defaults[defaults.length - 1];
        int[] counts = new int[5];
        for (HistoricReading<DateTime> reading : readings) {
            long value = Math.round(reading.getGlucoseValue());
            if (value < veryLow) {
                counts[0]++;
            } else if (value < low) {
                counts[1]++;
            } else if (value <= high) {
                counts[2]++;
            } else if (value <= veryHigh) {
                counts[3]++;
            } else {
                counts[4]++;
            }
        }
        for (int i = 0; i < counts.length; i++) {
            counts[i] = (int) Math.round(counts[i] * 100.0 / readings.size());
        }
        return counts;
    }
}
