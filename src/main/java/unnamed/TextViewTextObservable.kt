/*
 * Emits a TextView's text as it changes, through one TextWatcher added per subscriber. Disposing
 * that watcher stops emissions and detaches it from the view.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import io.reactivex.rxjava3.core.Observer

class TextViewTextObservable(val view: TextView) : BaseObservable() {

    override val initialValue: CharSequence
        get() = view.text

    override fun subscribeListener(observer: Observer<in CharSequence>) {
        val listener = TextChangesListener(view, observer)
        // The observer gets its disposable before the watcher is attached, so it can dispose
        // before any text event arrives.
        observer.onSubscribe(listener)
        view.addTextChangedListener(listener)
    }

    class TextChangesListener(val view: TextView, val observer: Observer<in CharSequence>) : BaseDisposable(), TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // intentionally do nothing
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Events that arrive after dispose are dropped rather than passed on.
            if (!isDisposed) observer.onNext(s)
        }

        override fun afterTextChanged(s: Editable) {
            // intentionally do nothing
        }

        override fun dispose() {
            super.dispose()
            // Removing the watcher here stops the view from calling this listener again after
            // disposal.
            view.removeTextChangedListener(this)
        }
    }
}
