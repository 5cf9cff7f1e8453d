/*
 * Decides whether a callable member counts as a builtin special method. A cheap name check rejects
 * most members first, then either a direct property match or a recursive search of overridden
 * descriptors decides.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.d

fun isBuiltinSpecialMethod(callableMemberDescriptor: CallableMemberDescriptor): Boolean = when {
    // Fast path
    callableMemberDescriptor.name !in BuiltInPropertyMapping.jvmNames -> false

    // Matches when d() is among propertyFqNames and h() returns an empty collection.
    callableMemberDescriptor.d() in BuiltInPropertyMapping.propertyFqNames && callableMemberDescriptor.h().isEmpty() -> true

    // An overriding member qualifies if any of its overridden descriptors does, checked
    // recursively up the hierarchy.
    BuiltInsBase.isOverridingBuiltin(callableMemberDescriptor) ->
        callableMemberDescriptor.overriddenDescriptors.any { isBuiltinSpecialMethod(it) }

    else -> false
}
