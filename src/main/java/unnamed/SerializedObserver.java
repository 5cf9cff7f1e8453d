/*
 * Makes an Observer safe for concurrent callers: onNext, onError and onComplete may come from
 * different threads, but downstream sees them one at a time in a single order. A thread that finds
 * emitting false claims it and calls downstream outside the lock, while threads arriving meanwhile
 * add their signal to queue, and the emitting thread drains that queue before giving the flag up.
 * done, set when an error is accepted, a completion is delivered or the observer is disposed,
 * makes later signals return early.
 */
package unnamed;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.NotificationLite;

public final class SerializedObserver<T> implements Observer<T>, Disposable {
    public final Observer<? super T> downstream;

    /**
     * Set once in onSubscribe; DisposableHelper.validate rejects a second subscription.
     */
    public Disposable upstream;

    // Flag indicating a thread is currently emitting to the downstream.
    public boolean emitting;

    /**
     * Created lazily by whichever thread finds emitting set; each chunk holds four signals and
     * links the next chunk in its fifth slot, which the drain loop follows.
     */
    public AppendOnlyLinkedArrayList<Object> queue;

    /**
     * Volatile so the checks before the lock can skip work without locking; they are repeated
     * inside the lock.
     */
    public volatile boolean done;

    public SerializedObserver(Observer<? super T> actual) {
        this.downstream = actual;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            // Downstream gets this wrapper, so its dispose goes through dispose below, which also
            // sets done.
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) return;

        // A null value breaks the protocol: upstream is disposed and downstream gets a
        // NullPointerException through onError instead.
        if(t == null) {
            upstream.dispose();
            onError(ExceptionHelper.createNullPointerException("onNext called with a null value."));
            return;
        }

        synchronized (this) {
            if (done) return;
            // Another thread is emitting, so the value is queued for that thread to deliver and
            // this call returns at once.
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                q.add(t);
                return;
            }
            emitting = true;
        }

        // Called outside the lock so other threads only wait to queue, not for downstream; a
        // reentrant call from downstream on this thread is queued too, because emitting is already
        // true.
        this.downstream.onNext(t);

        // Replay what other threads queued meanwhile, until the queue is empty or a terminal event is delivered.
        boolean terminated;
        do {
            AppendOnlyLinkedArrayList<Object> q;

            // Taking the queue and clearing emitting happen under the same lock, so a signal added
            // concurrently is either in this batch or finds emitting false and emits itself.
            synchronized (this) {
                q = queue;
                terminated = false;
                if (q == null) {
                    emitting = false;
                    return;
                }
                this.queue = null;
            }

            Observer<? super T> observer = this.downstream;
            Object[] array = q.head;
            outer:
            while (array != null) {
                // Chunks hold up to four signals, and the first null slot ends a partly filled
                // chunk: six queued values fill the first chunk and two slots of the second.
                for (int i = 0; i < 4; i++) {
                    Object o = array[i];
                    if (o == null) {
                        break;
                    }
                    if (o == NotificationLite.COMPLETE) {
                        // A terminal signal stops the drain with emitting left true, so later
                        // callers only queue and nothing more reaches downstream.
                        observer.onComplete();
                        terminated = true;
                        break outer;
                    } else if (o instanceof NotificationLite.ErrorNotification) {
                        observer.onError(((NotificationLite.ErrorNotification) o).e);
                        terminated = true;
                        break outer;
                    } else if (o instanceof NotificationLite.DisposableNotification) {
                        observer.onSubscribe(((NotificationLite.DisposableNotification) o).upstream);
                    } else {
                        observer.onNext((T) o);
                    }
                }
                array = (Object[]) array[4];
            }
        } while (!terminated);
    }

    @Override
    public void onError(Throwable t) {
        // A second error is not dropped silently but sent to RxSupport.onError.
        if (done) {
            RxSupport.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                reportError = false;
                // While another thread emits, the error is written into the first queue slot, so
                // the drain loop meets it before any queued value and stops: queued a and b
                // followed by an error delivers only the error.
                if (emitting) {
                    done = true;
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<>(4);
                        queue = q;
                    }
                    q.head[0] = new NotificationLite.ErrorNotification(t);
                    return;
                }
                done = true;
                emitting = true;
            }
        }
        if (reportError) {
            RxSupport.onError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        // A repeated completion is ignored without being reported.
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                // Completion is appended after the queued values, so the emitting thread delivers
                // them first: queued a and b followed by complete gives a, b, complete.
                q.add(NotificationLite.COMPLETE);
                return;
            }

            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void dispose() {
        // done is set before upstream is disposed, so signals racing with disposal return early.
        done = true;
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
