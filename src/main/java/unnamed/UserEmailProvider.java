package unnamed;

import java.util.Objects;

public final class UserEmailProvider implements Provider {
    public final PreferencesModule module;
    public final Provider<KeyValueStore> preferencesProvider;

    public UserEmailProvider(final PreferencesModule module, final Provider<KeyValueStore> preferencesProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        final PreferencesModule module = this.module;
        final KeyValueStore store = this.preferencesProvider.get();
        // module is only null-checked; the value comes from the injected store.
        Objects.requireNonNull(module);
        // When no email is stored, the value is the empty string, not null.
        final Preference preference = store.getString("pref_user_email", "");
        return new PreferenceHolder<>(preference);
    }
}
