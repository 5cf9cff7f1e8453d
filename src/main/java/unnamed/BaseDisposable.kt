package unnamed

import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A listener that is also its subscription's disposable; disposing marks it disposed.
 */
abstract class BaseDisposable : Disposable {
    private val disposed = AtomicBoolean()

    override fun isDisposed(): Boolean = disposed.get()

    override fun dispose() {
        disposed.set(true)
    }
}
