/*
 * Posts a per-instance Runnable after a delay on a Handler for the main looper, which all
 * instances share and create lazily. scheduleDelayed cancels any pending post, stamps the current
 * time and posts the runnable built in the constructor. cancelScheduled zeroes the stamp and
 * removes that runnable.
 */
package unnamed;

import android.os.Handler;

import java.util.Objects;

/** Runs a task after a delay on the main thread. */
public abstract class HandlerDelayedTask {
    public volatile long lastRunTime;
    public static volatile Handler mainHandler;
    public final RuntimeContext runtime;
    public final Runnable runnable;
    public HandlerDelayedTask(final RuntimeContext runtime) {
        Objects.requireNonNull(runtime, "null reference");
        this.runtime = runtime;
        this.runnable = new DeferredRunnable(this, runtime);
    }

    public abstract void execute();

    public final void scheduleDelayed(long delayMillis) {
        cancelScheduled();
        // A negative delay only cancels: nothing is posted and lastRunTime stays 0.
        if (delayMillis >= 0L) {
            Objects.requireNonNull((DefaultClock) runtime.getClock());
            lastRunTime = System.currentTimeMillis();
            if (!getHandler().postDelayed(runnable, delayMillis)) {
                runtime.getLog().error.log("Failed to schedule delayed post. time", delayMillis);
            }
        }
    }

    public final void cancelScheduled() {
        lastRunTime = 0L;
        getHandler().removeCallbacks(runnable);
    }

    public final Handler getHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        // Double-checked under the class lock; the volatile field lets other threads see the
        // created handler.
        synchronized (HandlerDelayedTask.class) {
            if (mainHandler == null) {
                mainHandler = new MainLooperHandler(runtime.getContext().getMainLooper());
            }
            return mainHandler;
        }
    }
}
