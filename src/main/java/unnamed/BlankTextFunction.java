package unnamed;

import io.reactivex.rxjava3.functions.Function;

/**
 * True when the (trimmed) text is not empty.
 */
public final class BlankTextFunction implements Function<String, Boolean> {
    public static final BlankTextFunction INSTANCE = new BlankTextFunction();

    @Override
    public final Boolean apply(String value) {
        return !value.isEmpty();
    }
}
