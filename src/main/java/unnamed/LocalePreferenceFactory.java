/*
 * Provides a string preference holder for the pref_country key in the injected key-value store.
 */
package unnamed;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import javax.inject.Provider;

/**
 * The user's country (its code).
 */
public final class LocalePreferenceFactory implements Provider<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public LocalePreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        // A new holder is built on every get. The store is fetched fresh each time, and the
        // configured CountryCode is passed to stringPref as the default.
        return new PreferenceHolder<>(store.get().stringPref("pref_country", App.configManager.getString(ConfigTag.CountryCode)));
    }
}
