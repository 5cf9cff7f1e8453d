/*
 * Holds one shared, mutable getter-and-setter method pair, null until assigned.
 */
package unnamed

import java.lang.reflect.Method

object ReflectionCache {
    class MethodPair(val getter: Method?, val setter: Method?)
    var pair: MethodPair? = null
}
