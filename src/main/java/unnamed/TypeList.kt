/*
 * Singly linked list of types; next is null at the tail.
 */
package unnamed

class TypeList(
        val type: SimpleTypeWrapper,
        val next: TypeList?
)
