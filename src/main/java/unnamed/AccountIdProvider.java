package unnamed;

import java.util.Objects;

public final class AccountIdProvider implements Provider2 {
    public final AppModule module;
    public final Provider2<KeyValueStore> storeProvider;

    public AccountIdProvider(AppModule module, Provider2<KeyValueStore> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    /**
     * Wraps the stored "KEY_ACCOUNT_ID" value, falling back to an empty string when the key is
     * absent.
     */
    @Override
    public Object get() {
        AppModule module2 = this.module;
        KeyValueStore storeProvider = this.storeProvider.get();
        Objects.requireNonNull(module2);
        return new PreferenceHolder<>(storeProvider.getString("KEY_ACCOUNT_ID", ""));
    }
}
