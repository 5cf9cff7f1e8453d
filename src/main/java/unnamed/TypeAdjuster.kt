/*
 * Declares an isNullable flag and makeNullable, which maps one KotlinType to another.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType

internal interface TypeAdjuster {
    val isNullable: Boolean

    fun makeNullable(type: KotlinType): KotlinType
}
