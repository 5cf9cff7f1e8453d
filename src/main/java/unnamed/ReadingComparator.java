package unnamed;

import java.util.Comparator;

import org.joda.time.DateTime;

/**
 * Orders readings by the instant they were taken, oldest first. Readings taken at the same instant
 * compare as equal.
 */
public final class ReadingComparator implements Comparator<ReadingHolder<DateTime>> {
    public static final ReadingComparator INSTANCE = new ReadingComparator();

    @Override
    public int compare(ReadingHolder<DateTime> first, ReadingHolder<DateTime> second) {
        return first.getTime().compareTo(second.getTime());
    }
}
