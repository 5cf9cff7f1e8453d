package unnamed;

import java.util.function.Predicate;

import org.joda.time.DateTime;

/**
 * Keeps the readings that were read and hold a glucose value: not the points a graph adds where
 * its line crosses a limit (see cloneWith).
 */
public final class ReadingFilter implements Predicate<ReadingHolder<DateTime>> {
    public static final ReadingFilter INSTANCE = new ReadingFilter();

    @Override
    public boolean test(ReadingHolder<DateTime> reading) {
        return reading.getGlucoseValue() > 0 && !(reading instanceof CrossingPoint);
    }
}
