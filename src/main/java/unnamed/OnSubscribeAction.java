/*
 * Only logs, at debug level, that an SDK listener was added; INSTANCE is shared.
 */
package unnamed;

public final class OnSubscribeAction implements Runnable {
    public static final OnSubscribeAction INSTANCE = new OnSubscribeAction();

    @Override
    public void run() {
        Logger.LOG.debug("NovoPen SDK listener added");
    }
}
