package unnamed;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the web service.
 */
public final class HttpClientFactory implements Provider2<OkHttpClient> {
    public final NetworkModule module;
    public final Provider2<OkHttpClient.Builder> builder;

    public HttpClientFactory(NetworkModule module, Provider2<OkHttpClient.Builder> builder) {
        this.module = module;
        this.builder = builder;
    }

    @Override
    public OkHttpClient get() {
        return builder.get().build();
    }
}
