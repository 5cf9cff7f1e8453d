/*
 * Builds typed lookups on the abstract provider methods, unwrapping each holder's value.
 */
package unnamed;

import java.util.Set;

public abstract class ServiceLocatorBase implements ServiceLocator {

    @Override
    public <T> T get2(final Class<T> type) {
        ValueHolder valueHolder = getProvider(type);
        // No provider for the type gives null.
        return valueHolder == null ? null : (T) valueHolder.get();
    }

    @Override
    public <T> Set<T> getSet(final Class<T> type) {
        // getSetProvider must return a holder here, since its result is used without a null check.
        return (Set) getSetProvider(type).get();
    }
}
