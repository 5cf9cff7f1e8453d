/*
 * Each instance handles one view's result within a group of refreshes that share a flag, a lock, a
 * pending-view set and a callback. accept records any failure in the shared flag and removes its
 * view from the set under the lock. The call that empties the set emits true only if no view
 * failed, then completes the callback.
 */
package unnamed;

import android.widget.TextView;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PendingRefreshConsumer implements Consumer<Object> {
    public final AtomicBoolean flag;
    public final Object lock;
    public final Set pendingViews;
    public final TextView view;
    public final Observer<Boolean> callback;

    public PendingRefreshConsumer(AtomicBoolean flag, Object lock, Set pendingViews, TextView view, Observer<Boolean> callback) {
        this.flag = flag;
        this.lock = lock;
        this.pendingViews = pendingViews;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        boolean succeeded = ((Boolean) obj).booleanValue();
        AtomicBoolean failed = this.flag;
        Object lock = this.lock;
        Set pending = this.pendingViews;
        TextView textView = this.view;
        Observer<Boolean> emitter = this.callback;
        // A failure is never cleared here, so one false result makes the group's result false.
        if (!succeeded) {
            failed.set(true);
        }
        boolean allDone;
        synchronized (lock) {
            // Only the call that actually removes the last view sees true. A repeat call for a
            // view already removed fails remove() and emits nothing. Every consumer in the group
            // must use the same lock object.
            allDone = pending.remove(textView) && pending.isEmpty();
        }
        if (allDone) {
            // XOR with true negates the flag, so true is emitted when nothing failed.
            emitter.onNext(failed.get() ^ true);
            emitter.onComplete();
        }
    }
}
