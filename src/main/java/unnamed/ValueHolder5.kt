/*
 * Holder exposing one read-only value of type T, which may be null.
 */
package unnamed

interface ValueHolder5<out T : Any?> : ValueHolder {
    val value: T
}
