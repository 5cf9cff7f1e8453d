/*
 * Declares descriptor and function lookups plus a visibility check for declarations.
 */
package unnamed

interface DescriptorResolver {
    fun isVisible(name: Declaration?, visibility: Key): Boolean
    fun getDescriptor(key: HistorySettings?): DataRange
    fun getFunctions(name: Declaration?): Collection<DataRange>
}
