/*
 * Named declaration that also exposes a fixed, non-null value of type T.
 */
package unnamed

class ConstantValue<out T : Any>(name: Name, override val value: T) :
    NamedDeclaration(name), ValueHolder5<T>
