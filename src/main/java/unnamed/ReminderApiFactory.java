/*
 * Provides the reminder Retrofit service, building a new one on each get call from the current
 * DeviceRegistration's base URL and the supplied OkHttpClient.
 */
package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import javax.inject.Provider;

/**
 * The web service's reminder endpoints.
 */
public final class ReminderApiFactory implements Provider<ReminderApi> {
    public final SdkModule module;
    public final Provider<DeviceRegistration> session;
    public final Provider<OkHttpClient> client;

    public ReminderApiFactory(SdkModule module, Provider<DeviceRegistration> session, Provider<OkHttpClient> client) {
        this.module = module;
        this.session = session;
        this.client = client;
    }

    @Override
    public ReminderApi get() {
        // Both providers are asked at call time, so a service built after the registration changes
        // uses the new base URL.
        return new Retrofit.Builder()
                .baseUrl(session.get().baseUrl)
                .client(client.get())
                .build()
                .create(ReminderApi.class);
    }
}
