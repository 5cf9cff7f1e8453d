/*
 * Only logs, at debug level, that a kept SDK error goes to a new listener.
 */
package unnamed;

public final class OnErrorAction implements Runnable {
    public static final OnErrorAction INSTANCE = new OnErrorAction();

    @Override
    public void run() {
        Logger.LOG.debug("Handing the kept NovoPen SDK error to the new listener");
    }
}
