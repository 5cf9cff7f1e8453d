/*
 * Injection provider for the web service client: each get takes a builder from the builder
 * provider and builds an OkHttpClient from it.
 */
package unnamed;

import okhttp3.OkHttpClient;
import javax.inject.Provider;

/**
 * The HTTP client of the web service.
 */
public final class HttpClientFactory implements Provider<OkHttpClient> {
    public final NetworkModule module;
    public final Provider<OkHttpClient.Builder> builder;

    public HttpClientFactory(NetworkModule module, Provider<OkHttpClient.Builder> builder) {
        this.module = module;
        this.builder = builder;
    }

    @Override
    public OkHttpClient get() {
        // Nothing is cached, so every call yields a new client.
        return builder.get().build();
    }
}
