/*
 * Supplies a predicate over real-time readings that accepts every reading; create ignores the
 * repository it is given, and the shared INSTANCE serves all callers.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.database.RealTimeReadingEntity;

import java.util.function.Predicate;

/**
 * Passes every real-time reading.
 */
public final class AllLabelFilterFactory implements PredicateFactory<RealTimeReadingEntity> {
    public static final AllLabelFilterFactory INSTANCE = new AllLabelFilterFactory();

    @Override
    public Predicate<RealTimeReadingEntity> create(ReadingRepository repository) {
        return reading -> true;
    }
}
