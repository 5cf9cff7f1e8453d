package unnamed;

import javax.inject.Provider;

/**
 * Caches what the wrapped provider gives on its first get(), so every later get() returns that
 * same instance (a singleton within the graph).
 */
public final class ScopedProvider<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();

    public final Provider<T> provider;
    public volatile Object instance = UNINITIALIZED;

    public ScopedProvider(Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    instance = result;
                }
            }
        }
        return (T) result;
    }
}
