/*
 * Supplies the agreement repository: each get builds a fresh ConfigRepository from the app, the
 * key-value store and a config service made with the given cookie jar.
 */
package unnamed;

import com.torvodor.app.BuildConfig;
import com.torvodor.app.core.App;
import okhttp3.CookieJar;
import javax.inject.Provider;

/**
 * The configuration and agreements of the web service, cached in the preferences.
 */
public final class AgreementRepositoryFactory implements Provider<AgreementRepository> {
    public final DataModule module;
    public final Provider<App> app;
    public final Provider<KeyValueStore> store;
    public final Provider<CookieJar> cookies;

    public AgreementRepositoryFactory(DataModule module, Provider<App> app, Provider<KeyValueStore> store, Provider<CookieJar> cookies) {
        this.module = module;
        this.app = app;
        this.store = store;
        this.cookies = cookies;
    }

    @Override
    public AgreementRepository get() {
        // A new repository and service are made on every call; sharing one instance depends on how
        // this provider is scoped where it is used.
        return new ConfigRepository(app.get(), store.get(), ConfigService.create(cookies.get()), BuildConfig.USE_LOCAL_DIST_CONFIG);
    }
}
