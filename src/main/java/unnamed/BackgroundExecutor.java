/*
 * Runs callables one at a time on the given executor by chaining each new task onto lastTask under
 * a shared lock. The constructor queues one runnable that marks whichever executor thread runs it,
 * and assertOnBackgroundThread checks for that mark. submit and submitAsync return the caller's
 * own task but advance the chain through a result-discarding continuation.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class BackgroundExecutor {

    public final Object lock = new Object();

    public final Executor executor;
    /**
     * Only the thread that ran the constructor's runnable holds true; any other thread reads null.
     */
    public final ThreadLocal<Boolean> backgroundThreadFlag = new ThreadLocal<>();

    // Each submitted task is chained after the previous one, so tasks run in submission order.
    public Notification2<Void> lastTask = ParcelUtils.completedTask(null);

    public BackgroundExecutor(Executor executor) {
        this.executor = executor;
        executor.execute(new Runnable() {
            @Override public void run() {
                backgroundThreadFlag.set(true);
            }
        });
    }

    public void assertOnBackgroundThread() {
        // Boolean.TRUE.equals treats an unset (null) flag as not being on the background thread.
        if(!Boolean.TRUE.equals(backgroundThreadFlag.get()))
            throw new IllegalStateException("Not running on background worker thread as intended.");
    }

    public <T> Notification2<T> submit(final Callable<T> callable) {
        // Holding the lock while reading and replacing lastTask keeps two concurrent submits from
        // chaining onto the same predecessor.
        synchronized(lock) {
            Notification2<T> task = lastTask.continueWith(executor, new CallableContinuation(this, callable));
            lastTask = task.continueWith(executor, new DiscardResultContinuation(this));
            return task;
        }
    }

    public <T> Notification2<T> submitAsync(final Callable<Notification2<T>> callable) {
        synchronized(lock) {
            Notification2<T> task = lastTask.continueWithTask(executor, new CallableContinuation(this, callable));
            lastTask = task.continueWith(executor, new DiscardResultContinuation(this));
            return task;
        }
    }

}
