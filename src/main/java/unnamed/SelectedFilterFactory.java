/*
 * Builds a predicate that looks up the ranges of each historic reading's sensor and tests the
 * reading's UTC timestamp against them with applyShift.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.database.HistoricReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Passes the historic readings that lie in a selection range of their sensor.
 */
public final class SelectedFilterFactory implements PredicateFactory<HistoricReadingEntity> {
    public static final SelectedFilterFactory INSTANCE = new SelectedFilterFactory();

    @Override
    public Predicate<HistoricReadingEntity> create(ReadingRepository repository) {
        // Each create() call gets a new map, which rangesOf receives for every reading the
        // predicate tests. Separate predicates therefore share no state.
        Map<SensorEntity, TimeShift> ranges = new HashMap<>();
        return reading -> TimeShift.applyShift(TimeShift.rangesOf(repository, reading.getSensor(), ranges), reading.getTimestampUTC());
    }
}
