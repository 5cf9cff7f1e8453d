/*
 * Builds a property from a getter and an optional setter, passing the getter's modality,
 * visibility and source, the overridden property's name, and whether a setter exists to lz3 as a
 * DECLARATION.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

class kz3(ownerDescriptor: DataRange,
        getterMethod: ChannelProvider, setterMethod: ChannelProvider?, overriddenProperty: iu3) : lz3(
         ownerDescriptor, dv3.a.a, getterMethod.modality, getterMethod.visibility, setterMethod != null, overriddenProperty.getName(),
        getterMethod.source, null, CallableMemberDescriptor.Kind.DECLARATION, false, null)
