/*
 * Builds a predicate for real-time readings. For each reading it fetches its sensor's ranges
 * through rangesOf and checks the UTC timestamp against them with applyShift.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.database.RealTimeReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Passes the real-time readings that lie in a selection range of their sensor.
 */
public final class SelectedLabelFilterFactory implements PredicateFactory<RealTimeReadingEntity> {
    public static final SelectedLabelFilterFactory INSTANCE = new SelectedLabelFilterFactory();

    @Override
    public Predicate<RealTimeReadingEntity> create(ReadingRepository repository) {
        // A fresh map per create() call is handed to rangesOf on every test, so two predicates
        // never share one.
        Map<SensorEntity, TimeShift> ranges = new HashMap<>();
        return reading -> TimeShift.applyShift(TimeShift.rangesOf(repository, reading.getSensor(), ranges), reading.getTimestampUTC());
    }
}
