/*
 * Forwards each overridden vq4 call to the current delegate and returns the delegate's result
 * unchanged.
 */
package unnamed

import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

/**
 * delegate is mutable, so replacing it sends every later call to the new object.
 */
open class ForwardingTimeout(
    var delegate: vq4
):vq4() {

    override fun a(): vq4 {
        return delegate.a()
    }

    override fun b(): vq4 {
        return delegate.b()
    }

    override fun c(): Long {
        return delegate.c()
    }

    override fun d(deadlineNanoTime: Long): vq4 {
        return delegate.d(deadlineNanoTime)
    }

    override fun e(): Boolean {
        return delegate.e()
    }

    @Throws(InterruptedIOException::class)
    override fun f() {
        return delegate.f()
    }

    override fun g(timeout: Long, unit: TimeUnit): vq4 {
        return delegate.g(timeout, unit)
    }
}
