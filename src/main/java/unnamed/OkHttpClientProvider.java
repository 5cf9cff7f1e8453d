package unnamed;

import android.app.Application;

import com.torvodor.app.core.App;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class OkHttpClientProvider implements Provider {
    public final Provider<App> appProvider;

    public OkHttpClientProvider(final Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public Object get() {
        final Application app = this.appProvider.get();
        final File cacheDir = new File(app.getCacheDir(), "http");
        // Disk cache in <cacheDir>/http, capped at 50 MiB (52,428,800 bytes).
        final HttpCache cache = new HttpCache(cacheDir, 50L * 1024L * 1024L);
        final HttpConnectionSpec baseSpec = HttpConnectionSpec.TLS;
        NullChecks.checkArgumentNotNull(baseSpec, "connectionSpec");
        final boolean isTls = baseSpec.isTls;
        final boolean supportsTlsExtensions = baseSpec.supportsTlsExtensions;
        if (!isTls) {
            throw new IllegalArgumentException("no TLS versions for cleartext connections");
        }
        if (!isTls) {
            throw new IllegalArgumentException("no cipher suites for cleartext connections");
        }
        // The new spec keeps both TLS flags and passes null for the two lists.
        final HttpConnectionSpec spec = new HttpConnectionSpec(isTls, supportsTlsExtensions, null, null);
        final HttpClient.Builder t = new HttpClient.Builder();
        t.cache = cache;
        final TimeUnit unit = TimeUnit.SECONDS;
        NullChecks.checkArgumentNotNull(unit, "unit");
        final byte[] sharedBytes = HttpUtil.SHARED_BYTES;
        NullChecks.checkArgumentNotNull("timeout", "name");
        // 20 seconds becomes 20,000 ms, well inside the int range checked below.
        final long timeoutMillis = unit.toMillis(20L);
        // The builder stores the timeout as an int, so anything above Integer.MAX_VALUE is
        // rejected, and so is zero.
        if (timeoutMillis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        }
        if (timeoutMillis == 0L) {
            throw new IllegalArgumentException("timeout too small.");
        }
        t.timeoutMillis = (int) timeoutMillis;
        // This single spec is the only one given to the client.
        final List list = Collections.singletonList(spec);
        NullChecks.checkArgumentNotNull(list, "connectionSpecs");
        t.connectionSpecs = HttpUtil.immutableCopy(list);
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        NullChecks.checkArgumentNotNull(interceptor, "interceptor");
        t.interceptors.add(interceptor);
        // Returns the configured builder, not a built client.
        return t;
    }
}
