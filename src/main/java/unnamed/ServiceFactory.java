/*
 * Provider that builds a new RuntimeComponents on each get() call from four injected providers:
 * executor, config source, event store and clock. Each dependency is fetched when get() runs, not
 * at construction, so whether instances are new or shared is up to each provider.
 */
package unnamed;

import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class ServiceFactory implements Provider {

    public final Provider<Executor> executorProvider;
    public final Provider<ConfigSource> configProvider;
    public final Provider<EventStore> storeProvider;
    public final Provider<RuntimeClock> clockProvider;

    public ServiceFactory(Provider<Executor> executorProvider, Provider<ConfigSource> configProvider, Provider<EventStore> storeProvider, Provider<RuntimeClock> clockProvider) {
        this.executorProvider = executorProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public Object get() {
        return new RuntimeComponents(executorProvider.get(), configProvider.get(), storeProvider.get(), clockProvider.get());
    }
}
