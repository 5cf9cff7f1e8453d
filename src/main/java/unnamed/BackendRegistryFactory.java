package unnamed;

import android.content.Context;

public final class BackendRegistryFactory implements Provider2 {
    public final Provider2<Context> contextProvider;
    public final Provider2<CreationContextFactory> contextFactoryProvider;

    public BackendRegistryFactory(
            Provider2<Context> contextProvider,
            Provider2<CreationContextFactory> contextFactoryProvider) {
        this.contextProvider = contextProvider;
        this.contextFactoryProvider = contextFactoryProvider;
    }

    /**
     * Builds a new BackendRegistry on every call, querying both providers each time. Nothing is
     * cached.
     */
    @Override
    public Object get() {
        return new BackendRegistry(
                this.contextProvider.get(), this.contextFactoryProvider.get());
    }
}
