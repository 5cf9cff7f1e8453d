/*
 * Creates the NumeraWebApi interface from the injected Retrofit instance on each get call,
 * throwing NullPointerException if creation yields null.
 */
package unnamed;

import retrofit2.Retrofit;

import com.torvodor.app.network.NumeraWebApi;

import java.util.Objects;
import javax.inject.Provider;

public final class NumeraWebApiProvider implements Provider {

    public final NetworkModule module;
    public final Provider<Retrofit> componentProvider;

    public NumeraWebApiProvider(NetworkModule module, Provider<Retrofit> componentProvider) {
        this.module = module;
        this.componentProvider = componentProvider;
    }

    @Override
    public Object get() {
        Retrofit client = componentProvider.get();
        // Retrofit.create returns a dynamic proxy that implements the interface's declared HTTP
        // calls.
        NumeraWebApi api = client.create(NumeraWebApi.class);
        Objects.requireNonNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
    }
}
