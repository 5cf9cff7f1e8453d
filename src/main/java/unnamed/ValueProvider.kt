/*
 * Functional interface that supplies a value of type R on demand, usable as a lambda.
 */
package unnamed

fun interface ValueProvider<R> {
    fun provide(): R
}
