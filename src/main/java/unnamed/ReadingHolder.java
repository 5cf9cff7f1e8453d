package unnamed;

/**
 * A glucose reading with the time it was taken.
 */
public interface ReadingHolder<T> {
    T getTime();
}
