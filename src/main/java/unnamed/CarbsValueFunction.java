package unnamed;

import io.reactivex.rxjava3.functions.Function;

/**
 * The carbs text as a number: -1 for blank text, NaN when it is not a number.
 */
public final class CarbsValueFunction implements Function<String, Double> {
    public static final CarbsValueFunction INSTANCE = new CarbsValueFunction();

    @Override
    public final Double apply(String value) {
        if (value.isEmpty()) {
            return -1.0;
        }
        // Any decimal separator the pattern accepts is read as a period; unreadable text is NaN.
        Double parsed = ColorUtils.parseDoubleOrNull(value.replace(',', '.').replace('\u066B', '.'));
        return parsed != null ? parsed : Double.NaN;
    }
}
