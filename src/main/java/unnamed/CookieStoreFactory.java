/*
 * Provides the cookie jar of the app's OkHttpClient, so cookies are read from and stored in the
 * jar that client was built with; each get() asks the client provider again.
 */
package unnamed;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

/**
 * The HTTP client's cookies.
 */
public final class CookieStoreFactory implements Provider<CookieJar> {
    public final SdkModule module;
    public final Provider<OkHttpClient> client;

    public CookieStoreFactory(SdkModule module, Provider<OkHttpClient> client) {
        this.module = module;
        this.client = client;
    }

    @Override
    public CookieJar get() {
        return client.get().cookieJar();
    }
}
