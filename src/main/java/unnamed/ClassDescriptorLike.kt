/*
 * Describes a descriptor that also exposes its containing module, its type name and its
 * unsubstituted member scope.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

public interface ClassDescriptorLike : Descriptor {

    public val containingModule: au3
    public val typeName: k34

    public val unsubstitutedMemberScope: MemberScope

}
