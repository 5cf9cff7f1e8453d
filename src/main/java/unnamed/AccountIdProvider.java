/*
 * Supplies a new PreferenceHolder around the account id string read from the key-value store under
 * "KEY_ACCOUNT_ID", with a fallback default. The module is only null-checked and adds nothing to
 * the result.
 */
package unnamed;

import java.util.Objects;
import javax.inject.Provider;

public final class AccountIdProvider implements Provider {
    public final AppModule module;
    public final Provider<KeyValueStore> storeProvider;

    public AccountIdProvider(AppModule module, Provider<KeyValueStore> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    @Override
    public Object get() {
        AppModule module2 = this.module;
        KeyValueStore storeProvider = this.storeProvider.get();
        Objects.requireNonNull(module2);
        // A new holder is built on each get() call, so callers never share one instance.
        return new PreferenceHolder<>(storeProvider.getString("KEY_ACCOUNT_ID", ""));
    }
}
