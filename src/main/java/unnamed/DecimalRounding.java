package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds to a number of decimal places, halves away from zero (2.45 to one place gives 2.5).
 */
public final class DecimalRounding {
    private DecimalRounding() {
    }

    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
