/*
 * Extends ValueProvider<T> without declaring any members of its own.
 */
package unnamed

interface ValueSupplier2<T>:ValueProvider<T> {
}
