/*
 * Member scope that supplies exactly one synthesized function named clone. The function has no
 * type parameters or value parameters, returns the Any type from the built-ins, and is open and
 * protected. Its dispatch receiver is d's this-receiver parameter.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope

class CloneMemberScope(
    storageManager: LockBasedStorageManager,
    containingClass: ClassDescriptorImpl
) : GivenFunctionsMemberScope(storageManager, containingClass) {
    companion object {
        @JvmField
        val NONE: CloneMemberScope? = null

        @JvmField
        val CLONE_NAME = Name.identifier("clone")
    }

    /**
     * Builds a new descriptor on each call, so two calls never return the same instance.
     */
    override fun h(): List<FunctionDescriptor> {
        val clone = FunctionDescriptorImpl.create(
            this.d,
            Annotations.EMPTY,
            CLONE_NAME,
            CallableMemberDescriptor.Kind.DECLARATION,
            SourceElement.NO_SOURCE
        )
        val dispatchReceiverParameter = this.d.getThisAsReceiverParameter()
        val builtIns = DescriptorUtilsKt.f(this.d)
        // The arguments to initialize are, in order: extension receiver (none), dispatch receiver,
        // type parameters, value parameters, return type, modality and visibility.
        clone.initialize(
            null, dispatchReceiverParameter,
            emptyList(), emptyList(),
            builtIns.getAnyType(),
            Modality.OPEN, DescriptorVisibilities.PROTECTED
        )
        return listOf(clone)
    }
}
