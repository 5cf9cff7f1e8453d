/*
 * Provider that builds a new BackendRegistry on every get() call, pulling the context and the
 * creation-context factory from their own providers at call time rather than at construction.
 */
package unnamed;

import android.content.Context;
import javax.inject.Provider;

public final class BackendRegistryFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<CreationContextFactory> contextFactoryProvider;

    public BackendRegistryFactory(
            Provider<Context> contextProvider,
            Provider<CreationContextFactory> contextFactoryProvider) {
        this.contextProvider = contextProvider;
        this.contextFactoryProvider = contextFactoryProvider;
    }

    @Override
    public Object get() {
        return new BackendRegistry(
                this.contextProvider.get(), this.contextFactoryProvider.get());
    }
}
