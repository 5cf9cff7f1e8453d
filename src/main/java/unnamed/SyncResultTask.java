/*
 * Reads a setting for the app's id into a shared AtomicReference, then wakes one thread waiting on
 * that reference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SyncResultTask implements Runnable {
    public final ComponentHolder host;
    public final AtomicReference resultRef;

    @Override
    public final void run() {
        // Holding the reference's monitor is what allows notify to be called.
        synchronized (this.resultRef) {
            try {
                AtomicReference resultRef = this.resultRef;
                AppComponent component = this.host.component;
                resultRef.set(component.settings.getSetting(component.getAppInfo().getAppId(), Constants.RESULT_SETTING));
            } finally {
                // notify sits in finally so a waiter is woken even if the lookup throws, in which
                // case the reference is left unchanged.
                this.resultRef.notify();
            }
        }

    }

    public SyncResultTask(ComponentHolder host, AtomicReference resultRef) {
        this.host = host;
        this.resultRef = resultRef;
    }
}
