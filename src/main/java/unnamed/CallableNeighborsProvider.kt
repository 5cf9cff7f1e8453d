/*
 * Finds a callable's neighbors by returning the descriptors it overrides, taken from its original
 * descriptor when useOriginal is set; a null input gives an empty list.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

class CallableNeighborsProvider<N>(private val useOriginal: Boolean) : SupertypesFunction<N> {

    override fun getNeighbors(current: N): Iterable<CallableMemberDescriptor?> {
        val callableMemberDescriptor = current as CallableMemberDescriptor?
        val usedCallableMemberDescriptor = if (useOriginal) callableMemberDescriptor?.original else callableMemberDescriptor
        return usedCallableMemberDescriptor?.getOverriddenDescriptors() ?: emptyList()
    }
}
