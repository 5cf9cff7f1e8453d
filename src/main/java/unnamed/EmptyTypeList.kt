/*
 * Shared empty sequence: iterating yields nothing, and every slice returns this same object.
 */
package unnamed

object EmptyTypeList: Enumerable<Nothing>, ElementSource {
    override operator fun iterator(): Iterator<Nothing> = NoElementsIterator

    override fun sliceFrom(index: Int): Enumerable<Nothing> = EmptyTypeList
}
