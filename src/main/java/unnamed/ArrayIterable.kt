/*
 * Exposes an array as an Iterable through the array's own iterator.
 */
package unnamed

internal class ArrayIterable<T : Any>(private val array: Array<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = array.iterator()
}
