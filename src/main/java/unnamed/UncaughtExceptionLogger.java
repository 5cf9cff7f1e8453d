/*
 * Uncaught-exception handler that sends the throwable to the owner service's error logger, tagged
 * with the name given at construction rather than the failing Thread's own name.
 */
package unnamed;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final LLApp owner;
    public final String threadName;

    public UncaughtExceptionLogger(LLApp owner, String threadName) {
        this.owner = owner;
        this.threadName = threadName;
    }

    @Override
    public final synchronized void uncaughtException(Thread t, Throwable e) {
        this.owner.service.getLogger().error.log(this.threadName, e);
    }
}
