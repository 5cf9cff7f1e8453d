/*
 * Base holder whose identity is its value: equals, hashCode and toString all defer to it.
 * Subclasses build a type from a module.
 */
package unnamed

abstract class ValueHolder2<T>(
    public open val value: T
) {

    public override fun equals(other: Any?): Boolean {
        // Holders of any subclass with equal values count as equal; a null value hashes to 0.
        return this === other || value == (other as? ValueHolder2<*>)?.value
    }

    public override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    public override fun toString(): String {
        return value.toString()
    }

    public abstract fun createScope(module: au3): SimpleTypeBase
}
