/*
 * Supplies a predicate over historic readings that accepts every reading; create ignores the
 * repository it is given, and the shared INSTANCE serves all callers.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.database.HistoricReadingEntity;

import java.util.function.Predicate;

/**
 * Passes every historic reading.
 */
public final class AllFilterFactory implements PredicateFactory<HistoricReadingEntity> {
    public static final AllFilterFactory INSTANCE = new AllFilterFactory();

    @Override
    public Predicate<HistoricReadingEntity> create(ReadingRepository repository) {
        return reading -> true;
    }
}
