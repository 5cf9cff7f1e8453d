/*
 * A TypeWrapper that also reports a PrimitiveType.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType

interface TypedDescriptor : TypeWrapper {
    val type: PrimitiveType
}
