/*
 * Provider that wraps the stored user email string preference, keyed pref_user_email with an
 * empty-string default, in a new PreferenceHolder on each get(). The module is only null-checked,
 * and the store comes from its own provider.
 */
package unnamed;

import java.util.Objects;
import javax.inject.Provider;

public final class UserEmailProvider implements Provider {
    public final AppModule module;
    public final Provider<KeyValueStore> preferencesProvider;

    public UserEmailProvider(final AppModule module, final Provider<KeyValueStore> preferencesProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        final AppModule module = this.module;
        final KeyValueStore store = this.preferencesProvider.get();
        Objects.requireNonNull(module);
        final BooleanPreference<String> preference = store.getString("pref_user_email", "");
        return new PreferenceHolder<>(preference);
    }
}
