/*
 * Gives the user's stored last name: each get() wraps the store's string preference under
 * pref_user_last_name, defaulting to null, in a new PreferenceHolder.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The user's last name.
 */
public final class AlertTitlePreferenceFactory implements Provider<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public AlertTitlePreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_user_last_name", null));
    }
}
