/*
 * Turns clicks on one view into a stream of UnitSignal events.
 */
package unnamed

import android.view.View

class ViewClickObservable(val view: View) : EventStream<UnitSignal>() {
    override fun subscribeActual(observer: EventObserver<in UnitSignal>) {
        // When checkMainThread returns false, no listener is created or attached.
        if (!ColorUtils.checkMainThread(observer)) return
        val listener = ClickListener(view, observer)
        // onSubscribe runs before the listener is attached, so the observer can dispose before any
        // click arrives.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    class ClickListener(
        val view: View, val observer: EventObserver<in UnitSignal>
    ) : UiDisposable(), View.OnClickListener {
        /**
         * Detaches the view's click listener, so later clicks emit nothing.
         */
        override fun onDispose() {
            view.setOnClickListener(null)
        }

        override fun onClick(v: View) {
            // Ignores clicks that arrive after disposal.
            if (!isDisposed()) {
                observer.onNext(UnitSignal)
            }
        }
    }
}
