/*
 * Provider that returns the NumeraNetworkService from its upstream provider unchanged, typed as
 * Object.
 */
package unnamed;

import java.util.Objects;
import javax.inject.Provider;

public final class NetworkServiceProviderFactory implements Provider<Object> {
    public final SdkModule module;
    public final Provider<NumeraNetworkService> provider;

    public NetworkServiceProviderFactory(SdkModule module, Provider<NumeraNetworkService> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        SdkModule module = this.module;
        NumeraNetworkService result = provider.get();
        Objects.requireNonNull(module);
        // A null service from upstream throws NullPointerException with this message instead of
        // being returned, after the module itself has been checked for null.
        Objects.requireNonNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
