package unnamed;

import io.reactivex.rxjava3.functions.Function;

/**
 * Inverts a checked state: an unchecked box needs no valid input.
 */
public final class CheckStateFunction implements Function<Boolean, Boolean> {
    public static final CheckStateFunction INSTANCE = new CheckStateFunction();

    @Override
    public final Boolean apply(Boolean value) {
        return !value;
    }
}
