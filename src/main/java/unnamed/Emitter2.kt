/*
 * A coroutine continuation that can also emit values within an execution context.
 */
package unnamed

interface Emitter2<T> : CoroutineContinuation<T> {
    fun emit(context: ExecutionContext, value: T)
}
