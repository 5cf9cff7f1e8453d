/*
 * A Runnable that, when run, hands a new DispatchTask for the shared RuntimeComponents to that
 * object's transport executor.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final RuntimeComponents host;

    public DispatchRunnable(RuntimeComponents runtimeComponents) {
        this.host = runtimeComponents;
    }

    @Override
    public final void run() {
        RuntimeComponents runtimeComponents = this.host;
        runtimeComponents.transport.execute(new DispatchTask(runtimeComponents));
    }
}
