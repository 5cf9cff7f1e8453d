/*
 * Provider that wraps the boolean preference pref_seen_welcome_tutorial, defaulting to false, in a
 * new PreferenceHolder on each get(). The store comes from its own provider, and the module is
 * only null-checked.
 */
package unnamed;

import java.util.Objects;
import javax.inject.Provider;

public final class WelcomeTutorialProvider implements Provider {
    public final AppModule module;
    public final Provider<KeyValueStore> preferencesProvider;

    public WelcomeTutorialProvider(final AppModule module, final Provider<KeyValueStore> preferencesProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        final AppModule module = this.module;
        final KeyValueStore store = this.preferencesProvider.get();
        Objects.requireNonNull(module);
        final BooleanPreference<Boolean> preference = store.getBoolean("pref_seen_welcome_tutorial", Boolean.FALSE);
        return new PreferenceHolder<>(preference);
    }
}
