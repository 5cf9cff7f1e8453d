/*
 * Type-system operations that read argument types, build arguments from elements and change a
 * simple type's nullability.
 */
package unnamed

interface TypeSystemContext : TypeSystemBase {
    fun typeOf(argument: TypeArgument): SimpleType

    fun createArgument(element: Element): TypeArgument

    fun isNullable(element: Element): Boolean

    fun makeNullable(type: SimpleType): SimpleType

    fun makeDefinitelyNotNull(type: SimpleType): SimpleType
}
