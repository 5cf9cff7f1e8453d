/*
 * Holds a zero constant and an invocation handler that answers every proxied method call with
 * Unit.
 */
package unnamed

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

public object Constants2 {
    public const val ZERO: Int = 0

    object NoOpInvocationHandler : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any {
            return Unit
        }
    }
}
