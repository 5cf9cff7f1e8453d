package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.SdkError;
import com.pelbera.digitalhealth.novopen.sdk.SdkModel;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Predicate;

/**
 * Holds the SDK state and its subscribers. Every change runs as a task on the SDK's work
 * executor, one after another; subscribers get the state and errors on their own executors.
 */
public final class PenEventBus {
    public static final PenEventBus INSTANCE = new PenEventBus();

    public final RegistryState registry = new RegistryState();
    public final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    /** An error raised while nobody listened, kept for the next subscriber. */
    public SdkError pendingError;

    private PenEventBus() {
    }

    public void enqueue(Runnable task) {
        ((DefaultSdkEnvironment) ServiceLocator.instance()).worker.execute(task);
    }

    public void emitError(SdkError error) {
        Logger.LOG.warn("NovoPen SDK error: %s", error.getDetailedMessage());
        enqueue(() -> {
            if (subscriptions.isEmpty()) {
                pendingError = error;
            }
            for (Subscription subscription : subscriptions) {
                subscription.executor.execute(new ErrorDispatch(subscription, error));
            }
        });
    }

    public void publishDiscovered(NovoPen pen, SdkModel.Action action) {
        enqueue(new PenActionEvent(this, pen, action));
    }

    /** Sends the current state to every subscriber whose filter takes it. */
    public void publish() {
        RegistryState snapshot = registry.snapshot();
        for (Subscription subscription : subscriptions) {
            if (subscription.filter == null || subscription.filter.test(snapshot)) {
                subscription.executor.execute(new StateDispatch(subscription, snapshot));
            }
        }
    }

    /**
     * A listener with the executor it is called on and an optional filter of the states it
     * gets. Subscriptions are equal when their listeners are.
     */
    public static final class Subscription {
        public final PenListener listener;
        public final Executor executor;
        public final Predicate<SdkModel> filter;

        public Subscription(PenListener listener, Executor executor, Predicate<SdkModel> filter) {
            this.listener = listener;
            this.executor = executor;
            this.filter = filter;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Subscription && Objects.equals(listener, ((Subscription) o).listener);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(listener);
        }
    }
}
