package unnamed;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * The HTTP client's cookies.
 */
public final class CookieStoreFactory implements Provider2<CookieJar> {
    public final SdkModule module;
    public final Provider2<OkHttpClient> client;

    public CookieStoreFactory(SdkModule module, Provider2<OkHttpClient> client) {
        this.module = module;
        this.client = client;
    }

    @Override
    public CookieJar get() {
        return client.get().cookieJar();
    }
}
