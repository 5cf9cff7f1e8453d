package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkModel;

import java.util.concurrent.Executor;

public final class DefaultSdkEnvironment implements SdkEnvironment {
    /** Listeners are called on this executor. */
    public final Executor executor;
    /** State changes and storage work run on this executor, in order. */
    public final Executor worker;
    public final Dispatcher dispatcher = new ActionDispatcher();

    public DefaultSdkEnvironment(ServiceLocator.Config config) {
        this.executor = config.callbackExecutor;
        this.worker = config.workExecutor;
    }

    public static final class ActionDispatcher implements Dispatcher {
        @Override
        public void dispatch(SdkModel.Action action, Runnable work) {
            PenEventBus bus = PenEventBus.INSTANCE;
            bus.enqueue(new PenActionEvent(bus, null, action));
            bus.enqueue(work);
        }
    }
}
