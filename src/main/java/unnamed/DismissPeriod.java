package unnamed;

import java.util.Date;

/**
 * The time from a dismiss of an alarm until it may show again.
 */
public final class DismissPeriod {
    public final long start;
    public final long end;

    public DismissPeriod(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return new Date(start) + " - " + new Date(end);
    }
}
