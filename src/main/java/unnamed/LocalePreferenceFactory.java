package unnamed;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;

/**
 * The user's country (its code).
 */
public final class LocalePreferenceFactory implements Provider2<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public LocalePreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_country", App.configManager.getString(ConfigTag.CountryCode)));
    }
}
