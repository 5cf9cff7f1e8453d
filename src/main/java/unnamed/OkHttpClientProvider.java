/*
 * Builds a fresh, unbuilt OkHttpClient.Builder on every get(), with an HTTP cache under the app's
 * cache folder, a 20-second connect timeout, a single TLS connection spec and an
 * HttpLoggingInterceptor. Returning the builder lets callers add settings before calling build().
 */
package unnamed;

import android.app.Application;

import com.torvodor.app.core.App;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class OkHttpClientProvider implements Provider<OkHttpClient.Builder> {
    public final Provider<App> appProvider;

    public OkHttpClientProvider(final Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public OkHttpClient.Builder get() {
        final Application app = this.appProvider.get();
        final File cacheDir = new File(app.getCacheDir(), "http");
        // 50 × 1024 × 1024 = 52,428,800 bytes of cache in the http subfolder.
        final Cache cache = new Cache(cacheDir, 50L * 1024L * 1024L);
        // TLS with every cipher suite and TLS version the platform enables.
        final ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .allEnabledTlsVersions()
                .allEnabledCipherSuites()
                .build();
        final OkHttpClient.Builder t = new OkHttpClient.Builder();
        t.cache(cache);
        t.connectTimeout(20L, TimeUnit.SECONDS);
        final List<ConnectionSpec> list = Collections.singletonList(spec);
        // connectionSpecs replaces OkHttp's default list, so with only this TLS spec there is no
        // cleartext spec and plain http URLs are refused.
        t.connectionSpecs(list);
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        t.addInterceptor(interceptor);
        return t;
    }
}
