package unnamed;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The readings of one hour of the day in the daily patterns report: their glucose values and the
 * days they were taken on. An hour counts only with readings on at least minimumCount days and at
 * least minimumCount times valuesPerDay readings.
 */
public final class HourlyBucket {
    public final int minimumCount;
    public final int valuesPerDay;
    public final Set<LocalDate> days = new LinkedHashSet<>();
    public final List<Double> values = new ArrayList<>();
    private boolean sorted = true;

    public HourlyBucket(int minimumCount, int valuesPerDay) {
        this.minimumCount = minimumCount;
        this.valuesPerDay = valuesPerDay;
    }

    public void add(ReadingHolder<DateTime> reading) {
        values.add(reading.getGlucoseValue());
        days.add(reading.getLocalTime().toLocalDate());
        sorted = false;
    }

    /**
     * The value below which the given fraction of the values lie, interpolated between the two
     * nearest values (0 when the bucket is empty).
     */
    public double percentile(double fraction) {
        if (values.isEmpty()) {
            return 0;
        }
        if (!sorted) {
            Collections.sort(values);
            sorted = true;
        }
        double position = fraction * (values.size() - 1);
        int lower = (int) Math.floor(position);
        int upper = (int) Math.ceil(position);
        double weight = position - lower;
        return values.get(lower) * (1 - weight) + values.get(upper) * weight;
    }
}
