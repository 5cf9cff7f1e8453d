package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

/**
 * A text observable that hands each subscriber the current value right after its listener is
 * attached, then every change.
 */
abstract class BaseObservable : Observable<CharSequence>() {

    abstract val initialValue: CharSequence

    abstract fun subscribeListener(observer: Observer<in CharSequence>)

    final override fun subscribeActual(observer: Observer<in CharSequence>) {
        subscribeListener(observer)
        observer.onNext(initialValue)
    }
}
