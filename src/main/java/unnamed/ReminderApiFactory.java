package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The web service's reminder endpoints.
 */
public final class ReminderApiFactory implements Provider2<ReminderApi> {
    public final SdkModule module;
    public final Provider2<DeviceRegistration> session;
    public final Provider2<OkHttpClient> client;

    public ReminderApiFactory(SdkModule module, Provider2<DeviceRegistration> session, Provider2<OkHttpClient> client) {
        this.module = module;
        this.session = session;
        this.client = client;
    }

    @Override
    public ReminderApi get() {
        return new Retrofit.Builder()
                .baseUrl(session.get().baseUrl)
                .client(client.get())
                .build()
                .create(ReminderApi.class);
    }
}
