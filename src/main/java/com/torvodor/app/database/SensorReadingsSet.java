/*
 * Keeps sensor reading holders ordered by ReadingComparator in a TreeSet, so any two readings the
 * comparator ranks equal are kept only once.
 */
package com.torvodor.app.database;

import java.util.Collection;
import java.util.Objects;
import java.util.TreeSet;

import org.joda.time.DateTime;

import unnamed.ReadingComparator;
import unnamed.ReadingHolder;

public class SensorReadingsSet extends TreeSet<ReadingHolder<DateTime>> {
    public static final int DEFAULT_INDEX = 0;

    public SensorReadingsSet() {
        super(ReadingComparator.INSTANCE);
    }

    public SensorReadingsSet(Collection<? extends ReadingHolder<DateTime>> readings) {
        super(ReadingComparator.INSTANCE);
        if (readings != null) {
            // A null collection gives an empty set, and null elements are skipped before they
            // reach the comparator.
            readings.stream().filter(Objects::nonNull).forEach(this::add);
        }
    }
}
