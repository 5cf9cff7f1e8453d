/*
 * Gives the user's stored first name: each get() wraps the store's string preference under
 * pref_user_first_name, defaulting to null, in a new PreferenceHolder.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The user's first name.
 */
public final class AlertTextPreferenceFactory implements Provider<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public AlertTextPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_user_first_name", null));
    }
}
