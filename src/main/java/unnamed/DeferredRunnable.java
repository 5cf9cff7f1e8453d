/*
 * Runs the dispatcher's state check first. On the main thread it re-posts itself to the
 * dispatcher's scheduler. Otherwise it runs the owner's task once, and only if lastRunTime was
 * nonzero.
 */
package unnamed;

public final class DeferredRunnable implements Runnable {
    public final Dispatcher callback;
    public final HandlerDelayedTask owner;

    public DeferredRunnable(HandlerDelayedTask owner, Dispatcher callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.checkState();
        if (ThreadChecker.isMainThread()) {
            // hand the work back to the dispatcher's scheduler instead of running it here
            this.callback.getScheduler().post(this);
            return;
        }
        boolean pending = this.owner.lastRunTime != 0;
        // Clearing lastRunTime before execute means a later run does nothing until a new time is
        // set.
        this.owner.lastRunTime = 0L;
        if (pending) {
            this.owner.execute();
        }
    }
}
