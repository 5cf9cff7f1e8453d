/*
 * An Rx function that maps a matcher to Matcher.matches, which succeeds only when the whole region
 * matches, not just part of it. INSTANCE is shared because the class keeps no state.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function;

import java.util.regex.Matcher;

/**
 * True when the whole input matches.
 */
public final class MatcherMatchesFunction implements Function<Matcher, Boolean> {
    public static final MatcherMatchesFunction INSTANCE = new MatcherMatchesFunction();

    @Override
    public final Boolean apply(Matcher value) {
        return value.matches();
    }
}
