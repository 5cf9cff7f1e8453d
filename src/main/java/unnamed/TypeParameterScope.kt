/*
 * Holds one level in a chain of type parameter scopes, with an optional parent.
 */
package unnamed

internal class TypeParameterScope private constructor(
    private val parent: TypeParameterScope?,
    val descriptor: ScopeDescriptor,
    val typeParameters: List<TypeArgumentProjection>,
    val substitutions: Map<TypeParameterKey, TypeArgumentProjection>
) {

    /**
     * Checks this level first, then recurses up the parents; it returns false once the root is
     * passed without a match.
     */
    fun hasDescriptor(descriptor: ScopeDescriptor): Boolean {
        if (this.descriptor == descriptor) return true
        if (parent != null && parent.hasDescriptor(descriptor)) return true
        return false
    }
}
