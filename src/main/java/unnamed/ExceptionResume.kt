/*
 * Runnable that resumes a continuation with a failure wrapping the exception, going through the
 * continuation's interceptor first.
 */
package unnamed

class ExceptionResume(
    val continuation: CoroutineContinuation<*>,
    val exception: Exception
) : Runnable {

    override fun run() {
        val intercepted = CoroutineSupport.intercepted(continuation)
        intercepted.resumeWith(CoroutineSupport.createFailure(exception))
    }
}
