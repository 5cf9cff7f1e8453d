/*
 * A star projection whose type is nullable Any from the given built-ins, with out variance.
 * Refining returns the same object unchanged.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.Variance

class StarProjection(kotlinBuiltIns: BuiltInTypes) : TypeProjection2() {
    override val type: ResolvedType = kotlinBuiltIns.nullableAnyType

    override fun getProjectionKind() = Variance.OUT_VARIANCE

    override fun refine(kotlinTypeRefiner: TypeRefiner): TypeArgumentProjection {
        return this
    }

    override fun isStarProjection() = true
}
