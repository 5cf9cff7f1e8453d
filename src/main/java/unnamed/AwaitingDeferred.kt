package unnamed

import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Deferred result that callers can suspend on with [await].
 */
open class AwaitingDeferred<T>(
    so: CoroutineContext2,
    active: Boolean
) : AbstractDeferred<T>(so, true, active),
    DeferredValue<T> {

    /**
     * A completed job returns its value, or throws its cause, without suspending.
     */
    suspend fun await(): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        while(true) { // loop while job is incomplete
            val state = state()
            if (state !is Incomplete) {
                if (state is CompletedExceptionally) throw state.cause
                return@suspendCoroutineUninterceptedOrReturn ResultUtils.unboxResult(state)
            }

            // State is re-read until tryResume returns a non-negative result, and only then does
            // the caller suspend.
            if (tryResume(state) >= 0) break
        }

        val cont: CancellableCont<Any?> = JobBase.AwaitContinuation<Any?>(continuation.intercepted(), this)
        cont.initCancellability() // make it cancellable

        // The completion handler resumes the continuation once this job finishes.
        val node = invokeOnCompletion(false, true, ChildHandler(cont))
        // dispose the completion handler when the continuation is cancelled
        cont.invokeOnCancellation(DisposeHandler(node))
        // Returns either the result or the suspension marker.
        cont.getResult()
    }
}
