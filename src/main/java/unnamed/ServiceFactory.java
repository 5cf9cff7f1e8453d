package unnamed;

import java.util.concurrent.Executor;

/**
 * Nothing is cached: each get() builds a new RuntimeComponents from fresh provider values.
 */
public final class ServiceFactory implements Provider2 {

    public final Provider2<Executor> executorProvider;
    public final Provider2<ConfigSource> configProvider;
    public final Provider2<EventStore> storeProvider;
    public final Provider2<RuntimeClock> clockProvider;

    public ServiceFactory(Provider2<Executor> executorProvider, Provider2<ConfigSource> configProvider, Provider2<EventStore> storeProvider, Provider2<RuntimeClock> clockProvider) {
        this.executorProvider = executorProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public Object get() {
        // Providers are queried left to right: executor, config, store, then clock.
        return new RuntimeComponents(executorProvider.get(), configProvider.get(), storeProvider.get(), clockProvider.get());
    }
}
