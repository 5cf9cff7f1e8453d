package unnamed;

import java.util.function.Predicate;

/**
 * Creates a reading predicate bound to one repository.
 */
public interface PredicateFactory<T> {
    Predicate<T> create(ReadingRepository repository);
}
