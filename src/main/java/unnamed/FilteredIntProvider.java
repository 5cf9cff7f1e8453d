/*
 * Supplies the integer from the value source only when it differs from the integer stored under
 * the key's preference key. In every other case it supplies null.
 */
package unnamed;

import java.util.Objects;
import javax.inject.Provider;

public final class FilteredIntProvider implements Provider {
    public final AppModuleBase key;
    public final Provider<Agreement> store;
    public final Provider<DependencyHolder<Integer>> valueSource;

    public FilteredIntProvider(AppModuleBase key, Provider<Agreement> store, Provider<DependencyHolder<Integer>> valueSource) {
        this.key = key;
        this.store = store;
        this.valueSource = valueSource;
    }

    @Override
    public Object get() {
        AppModuleBase key = this.key;
        Agreement store = this.store.get();
        DependencyHolder<Integer> valueSource = this.valueSource.get();
        Objects.requireNonNull(key);
        // With no store, or no stored value under the key, there is nothing to compare against, so
        // the result is null.
        if (store == null || !store.contains(key.prefKey)) {
            return null;
        }

        int oldValue = store.getInt(key.prefKey);
        if (valueSource.isSet()) {
            Integer value = valueSource.get();
            // For example, stored 3 with source value 5 returns 5. Source value 3 returns null,
            // and so does an unset source.
            if (value.intValue() != oldValue) {
                return value;
            }
        }
        return null;
    }
}
