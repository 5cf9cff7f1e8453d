package unnamed;

import io.reactivex.rxjava3.core.Observable;

/**
 * A stored value the app reads and writes through the DI graph (a preference): whether it is set,
 * its value (or its default), writing, clearing and observing it.
 */
public interface DependencyHolder<T> {
    boolean isSet();

    T get();

    void set(T value);

    void clear();

    Observable<T> observe();
}
