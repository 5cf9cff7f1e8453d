package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Shared factory; every thread it creates has the same name.
 */
public final class HeartbeatThreadFactory implements ThreadFactory {
    public static final HeartbeatThreadFactory instance = new HeartbeatThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        // reads HeartbeatConfig before the thread is created; the value is not used
        int state = HeartbeatConfig.state;
        return new Thread(runnable, "heartbeat-information-executor");
    }

}
