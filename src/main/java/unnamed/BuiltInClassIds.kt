/*
 * Builds a set of top-level class IDs for the built-in numeric types plus String, Boolean and
 * Enum.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType

object BuiltInClassIds {

    /**
     * Each numeric type's name is placed under the built-ins package.
     */
    private val primitiveTypes =
        PrimitiveType.NUMBER_TYPES
            .map { StandardNames.BUILT_INS_PACKAGE_FQ_NAME.child(it.typeName) }

    private val compositeTypes = primitiveTypes
        .plus(StandardNames.FqNames.string.toSafe())
        .plus(StandardNames.FqNames._boolean.toSafe())
        .plus(StandardNames.FqNames._enum.toSafe())

    val builtInClassIds: Set<ClassId> =
        compositeTypes.mapTo(mutableSetOf(), ClassId::topLevel)
}
