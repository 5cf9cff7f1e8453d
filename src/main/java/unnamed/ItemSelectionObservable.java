/*
 * Turns an AdapterView's selection callback into an RxJava observable. For each subscription, a
 * Listener serves both as the observer's disposable and as the view's selection listener.
 * Disposing it takes the listener off the view again.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import io.reactivex.rxjava3.android.MainThreadDisposable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

/**
 * Emits the selected position of an adapter view: the current one on subscription, then each new
 * selection. Disposal removes the listener.
 */
public final class ItemSelectionObservable extends Observable<Integer> {
    public final AdapterView<?> view;

    public ItemSelectionObservable(AdapterView<?> view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        // Throws if the subscription is not made on the main thread, where the view must be
        // touched.
        MainThreadDisposable.verifyMainThread();
        Listener listener = new Listener(view, observer);
        // The disposable goes to the observer first, so the observer can dispose before any
        // position is emitted.
        observer.onSubscribe(listener);
        // This replaces any earlier listener on the view, so only the latest subscriber keeps
        // receiving selections.
        view.setOnItemSelectedListener(listener);
        // The first value is the current selection; it is AdapterView.INVALID_POSITION (-1) when
        // nothing is selected.
        observer.onNext(view.getSelectedItemPosition());
    }

    static final class Listener extends MainThreadDisposable implements AdapterView.OnItemSelectedListener {
        private final AdapterView<?> view;
        private final Observer<? super Integer> observer;

        Listener(AdapterView<?> view, Observer<? super Integer> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Drops selections that arrive after disposal but before the listener has been
            // removed.
            if (!isDisposed()) {
                observer.onNext(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * MainThreadDisposable runs this on the main thread, even when dispose is called from
         * another thread.
         */
        @Override
        protected void onDispose() {
            view.setOnItemSelectedListener(null);
        }
    }
}
