/*
 * Base for wrappers around a java.lang.reflect.Type. Equality and hashing depend only on javaType,
 * so different subclasses holding equal types compare equal.
 */
package unnamed

import java.lang.reflect.Type

internal abstract class ReflectTypeWrapper : TypeWrapper {

    abstract val javaType: Type

    override fun equals(other: Any?): Boolean {
        return other is ReflectTypeWrapper && javaType == other.javaType
    }

    override fun hashCode(): Int {
        return javaType.hashCode()
    }

    override fun toString(): String {
        return javaClass.getName() + ": " + javaType
    }
}
