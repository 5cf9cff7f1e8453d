package unnamed;

import io.reactivex.rxjava3.functions.Function;

/**
 * True when the carbs text was blank or a number.
 */
public final class CarbsValueCheckFunction implements Function<Double, Boolean> {
    public static final CarbsValueCheckFunction INSTANCE = new CarbsValueCheckFunction();

    @Override
    public final Boolean apply(Double value) {
        return !value.isNaN();
    }
}
