/*
 * Forwards a completed Notification to a listener by posting a DeferredListenerCall on the given
 * executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CompletionDispatcher<TResult> implements CompleteListener<TResult> {
    public final Executor executor;
    public final Object lock;
    public Listener<TResult> listener;

    public CompletionDispatcher(Executor executor, Listener<TResult> listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Notification<TResult> task) {
        // Only the null check holds the lock; the call is posted after the lock is released, and
        // nothing is posted while listener is null.
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new DeferredListenerCall(this, task));
    }
}
