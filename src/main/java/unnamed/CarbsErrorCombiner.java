package unnamed;

import io.reactivex.rxjava3.functions.BiFunction;

/**
 * The error message to show: empty while the carbs input is valid.
 */
public final class CarbsErrorCombiner implements BiFunction<String, Boolean, String> {
    public static final CarbsErrorCombiner INSTANCE = new CarbsErrorCombiner();

    @Override
    public final String apply(String error, Boolean valid) {
        return valid ? "" : error;
    }
}
