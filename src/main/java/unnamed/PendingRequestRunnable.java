/*
 * Registers a listener on the pen event bus and catches it up. A new subscription pairing the
 * listener with its executor is added first. The bus's current registry state is then queued to it
 * on that executor, and any stored error is queued after that.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkError;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class PendingRequestRunnable implements Runnable {
    public final PenEventBus pending;
    public final PenListener listener;
    public final Executor executor;

    public PendingRequestRunnable(final PenEventBus pending, final PenListener listener, final Executor executor) {
        this.pending = pending;
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void run() {
        PenEventBus eventBus = this.pending;
        PenListener penListener = this.listener;
        Executor executor = this.executor;
        RegistryState registryState;
        PenEventBus.Subscription subscription;
        Objects.requireNonNull(eventBus);
        OnSubscribeAction.INSTANCE.run();
        subscription = new PenEventBus.Subscription(penListener, executor, null);
        eventBus.subscriptions.add(subscription);
        registryState = eventBus.registry;
        executor.execute(new StateDispatch(subscription, registryState));
        // The stored error is cleared once queued, so only this subscriber gets it and later
        // subscriptions do not. The state dispatch is queued before it, so it comes first when the
        // executor runs tasks in order.
        if (eventBus.pendingError != null) {
            OnErrorAction.INSTANCE.run();
            SdkError sdkError = eventBus.pendingError;
            executor.execute(new ErrorDispatch(subscription, sdkError));
            eventBus.pendingError = null;
        }
    }
}
