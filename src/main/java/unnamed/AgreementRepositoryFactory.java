package unnamed;

import com.torvodor.app.BuildConfig;
import com.torvodor.app.core.App;
import okhttp3.CookieJar;

/**
 * The configuration and agreements of the web service, cached in the preferences.
 */
public final class AgreementRepositoryFactory implements Provider2<AgreementRepository> {
    public final DataModule module;
    public final Provider2<App> app;
    public final Provider2<KeyValueStore> store;
    public final Provider2<CookieJar> cookies;

    public AgreementRepositoryFactory(DataModule module, Provider2<App> app, Provider2<KeyValueStore> store, Provider2<CookieJar> cookies) {
        this.module = module;
        this.app = app;
        this.store = store;
        this.cookies = cookies;
    }

    @Override
    public AgreementRepository get() {
        return new ConfigRepository(app.get(), store.get(), ConfigService.create(cookies.get()), BuildConfig.USE_LOCAL_DIST_CONFIG);
    }
}
