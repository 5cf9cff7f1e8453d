/*
 * Delivers one notification to the holder's current listener when run, under the holder's lock,
 * and drops it when no listener is set at that moment.
 */
package unnamed;

public final class DeferredListenerCall implements Runnable {

    public final ExecutorListener holder;
    public final Notification2 notification;

    public DeferredListenerCall(ExecutorListener holder, Notification2 notification) {
        this.holder = holder;
        this.notification = notification;
    }

    @Override
    public final void run() {
        synchronized (holder.lock) {
            Listener listener = holder.listener;
            if (listener != null) {
                listener.onNotification(notification);
            }
        }
    }

}
