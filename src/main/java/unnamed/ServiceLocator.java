package unnamed;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Where the NovoPen SDK finds its environment. initialize must run before a NovoPenManager is
 * made.
 */
public final class ServiceLocator {
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    public volatile Config config;
    private volatile SdkEnvironment environment;

    private ServiceLocator() {
    }

    /**
     * The folder the registered pens are kept in, the executor listeners are called on and the
     * executor the SDK's state changes and storage work run on, one task after another.
     */
    public static final class Config {
        public final File storageDir;
        public final Executor callbackExecutor;
        public final Executor workExecutor;

        public Config(File storageDir, Executor callbackExecutor, Executor workExecutor) {
            this.storageDir = storageDir;
            this.callbackExecutor = callbackExecutor;
            this.workExecutor = workExecutor;
        }
    }

    public static synchronized void initialize(Config config) {
        INSTANCE.environment = new DefaultSdkEnvironment(config);
        INSTANCE.config = config;
    }

    public static void checkInitialized() {
        if (INSTANCE.config == null) {
            throw new IllegalStateException("NovoPen SDK not initialized");
        }
    }

    public static SdkEnvironment instance() {
        checkInitialized();
        return INSTANCE.environment;
    }
}
