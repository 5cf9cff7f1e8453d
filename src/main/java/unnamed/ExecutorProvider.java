/*
 * Provider whose every get call wraps a fresh single-thread executor in a new ExecutorHolder; the
 * nested holder keeps one shared provider.
 */
package unnamed;

import java.util.concurrent.Executors;
import javax.inject.Provider;

public final class ExecutorProvider implements Provider {

    @Override
    public Object get() {
        return new ExecutorHolder(Executors.newSingleThreadExecutor());
    }

    public static final class ProviderSingletonHolder {

        public static final ExecutorProvider instance;

        static {
            ExecutorProvider provider = new ExecutorProvider();

            instance = provider;
        }
    }
}
