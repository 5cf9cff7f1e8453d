/*
 * Holds one glucose alarm setting and tests readings against it. With relative set, threshold and
 * tolerance are compared with the reading unchanged; otherwise threshold, tolerance and reading
 * each pass through convertAndRound first. Only isTriggered looks at enabled.
 */
package unnamed;

import com.torvodor.app.core.alarms.GlucoseAlarmDirection;
import com.torvodor.app.types.GlucoseUnit;

public class AlarmThreshold {
    public boolean enabled;
    public GlucoseAlarmDirection direction;
    public double tolerance;
    public float threshold;
    public boolean relative;

    public AlarmThreshold(boolean en, float th, GlucoseAlarmDirection dir, double tol, boolean rel) {
        enabled = en;
        threshold = th;
        direction = dir;
        tolerance = tol;
        relative = rel;
    }

    /**
     * Converts value with MMOL_PER_LITER_APPROXIMATE.convertValue, with MG_PER_DECILITER as the
     * other unit, then rounds to the given number of decimals.
     */
    public static double convertAndRound(double value, int decimals) {
        double val = GlucoseUnit.MMOL_PER_LITER_APPROXIMATE.convertValue(value, GlucoseUnit.MG_PER_DECILITER);
        return RoundingUtils.round(val, decimals);
    }

    public boolean isOutOfRange(double value) {
        if (relative) {
            // The tolerance widens the band beyond the threshold: with threshold 180 and tolerance
            // 10, HIGH is out of range below 170 and LOW above 190.
            return direction == GlucoseAlarmDirection.HIGH ? value < this.threshold - this.tolerance : value > this.threshold + this.tolerance;
        } else {
            double th = AlarmThreshold.convertAndRound(this.threshold, 1);
            // For HIGH the tolerance and the lower bound are rounded to two decimals; for LOW the
            // tolerance and the upper bound are rounded to one, like the reading.
            double tr = direction == GlucoseAlarmDirection.HIGH ?
                    AlarmThreshold.convertAndRound(this.tolerance, 2)
                    : AlarmThreshold.convertAndRound(this.tolerance, 1);
            value = AlarmThreshold.convertAndRound(value, 1);
            double l = RoundingUtils.round(th - tr, 2);
            double u = RoundingUtils.round(th + tr, 1);
            return direction == GlucoseAlarmDirection.HIGH ? value < l : value > u;
        }
    }

    public boolean isTriggered(double current) {
        // A zero reading never triggers, in either mode.
        if (current == 0) {
            return false;
        }
        if (relative) {
            return enabled && (direction == GlucoseAlarmDirection.HIGH ? current > threshold : current < this.threshold);
        } else {
            double th = AlarmThreshold.convertAndRound(this.threshold, 1);
            current = AlarmThreshold.convertAndRound(current, 1);
            return enabled && (direction == GlucoseAlarmDirection.HIGH ? current > th : current < th);
        }
    }

    /**
     * Like isTriggered, but ignores enabled and has no zero guard.
     */
    public boolean isThresholdCrossed(double current) {
        if (relative) {
            return direction == GlucoseAlarmDirection.HIGH ? current > this.threshold : current < this.threshold;
        } else {
            double th = AlarmThreshold.convertAndRound(this.threshold, 1);
            current = AlarmThreshold.convertAndRound(current, 1);
            return direction == GlucoseAlarmDirection.HIGH ? current > th : current < th;
        }
    }

    @Override
    public String toString() {
        return "enabled= " + enabled + "\nthreshold= " + threshold + "\ndirection= " + direction
                + "\ntolerance= " + tolerance;
    }
}
