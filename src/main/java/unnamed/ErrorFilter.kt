/*
 * Disposable predicate that decides whether a given throwable is accepted.
 */
package unnamed

interface ErrorFilter : Disposable {

    fun accepts(throwable: Throwable): Boolean

}
