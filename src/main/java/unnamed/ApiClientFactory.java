/*
 * Builds the web service's Retrofit on each get(). The OkHttp client comes from the builder
 * provider with the header interceptor added; Retrofit then uses the registration's base URL, Gson
 * set up by GsonConfiguration and RxJava 3 call adapters.
 */
package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import javax.inject.Provider;

/**
 * The web service's Retrofit, at the session's base URL.
 */
public final class ApiClientFactory implements Provider<Retrofit> {
    public final SdkModule module;
    public final Provider<DeviceRegistration> session;
    public final Provider<OkHttpClient.Builder> builder;
    public final Provider<HeaderInterceptor> headers;

    public ApiClientFactory(SdkModule module, Provider<DeviceRegistration> session, Provider<OkHttpClient.Builder> builder, Provider<HeaderInterceptor> headers) {
        this.module = module;
        this.session = session;
        this.builder = builder;
        this.headers = headers;
    }

    @Override
    public Retrofit get() {
        OkHttpClient client = builder.get().addInterceptor(headers.get()).build();
        // Retrofit rejects a base URL whose path does not end in a slash, so the registration's
        // baseUrl must end that way.
        return new Retrofit.Builder()
                .baseUrl(session.get().baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonConfiguration().create()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }
}
