/*
 * Supplies the sort key for history entries: each entry's time, which holds the dose's relative
 * time stamp.
 */
package unnamed;

import java.util.function.Function;

/**
 * Orders history entries by dose time.
 */
public final class PenDoseLogTimeComparator implements Function<PenDoseLog, Long> {
    public static final PenDoseLogTimeComparator INSTANCE = new PenDoseLogTimeComparator();

    @Override
    public Long apply(PenDoseLog log) {
        return log.time;
    }
}
