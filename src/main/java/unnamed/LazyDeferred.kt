package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/**
 * Deferred value whose coroutine [block] is only started from [onStart].
 */
class LazyDeferred<T> (
    so: CoroutineContext2,
    block: suspend Logger2.() -> T
) : AwaitingDeferred<T>(so = so, active = false) {

    /**
     * The coroutine is created here but does not run until onStart starts it.
     */
    val block: Continuation<Unit> = block.createCoroutineUnintercepted(this as Logger2, this)

    override fun onStart() {
        AnnotationReader.startCancellable(block, this)
    }
}
