/*
 * A completion listener that, for a canceled notification, queues a CompletionTask on the given
 * executor while a handler is still registered.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorCompletionListener<TResult> implements CompletionListener<TResult> {
    public final Executor executor;
    public final Object lock = new Object();
    public CompletionHandler listener;

    public ExecutorCompletionListener(Executor executor, CompletionHandler completionHandler) {
        this.executor = executor;
        this.listener = completionHandler;
    }

    @Override
    public final void onComplete(Notification2<TResult> notification2) {
        // Notifications that are not canceled are ignored.
        if (notification2.isCanceled()) {
            // The lock guards only the null check on listener. execute is called after the lock is
            // released.
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new CompletionTask(this));
        }
    }
}
