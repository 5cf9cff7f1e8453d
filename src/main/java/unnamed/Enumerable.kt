package unnamed

/**
 * A sequence of values that can be iterated over.
 */
interface Enumerable<out T> {
    /**
     * The operator modifier lets instances be used directly in a for loop.
     */
    operator fun iterator(): Iterator<T>
}
