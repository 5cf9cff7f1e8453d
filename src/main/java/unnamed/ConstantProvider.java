/*
 * Provider that returns the object given at construction on every get call.
 */
package unnamed;

import javax.inject.Provider;

public final class ConstantProvider<T> implements Provider<T> {

    public final T value;

    public ConstantProvider(T t) {
        value = t;
    }

    @Override
    public T get() {
        return value;
    }
}
