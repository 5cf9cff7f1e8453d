package unnamed;

import com.torvodor.app.network.NumeraWebApi;

import java.util.Objects;

public final class NumeraWebApiProvider implements Factory {

    public final NetworkModule module;
    public final Factory<RestClient> componentProvider;

    public NumeraWebApiProvider(NetworkModule module, Factory<RestClient> componentProvider) {
        this.module = module;
        this.componentProvider = componentProvider;
    }

    @Override
    public Object get() {
        RestClient client = componentProvider.get();
        // A new API instance is created on every get call.
        NumeraWebApi api = client.create(NumeraWebApi.class);
        // A null from create fails here with a NullPointerException.
        Objects.requireNonNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
    }
}
