/*
 * Pairs a value with its integer index, using data-class equality and copy.
 */
package unnamed

data class IndexedValue<T>(
    val index: Int,
    val value: T
)
