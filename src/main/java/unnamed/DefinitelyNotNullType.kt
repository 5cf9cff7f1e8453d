/*
 * Wraps a simple type to mark it as definitely not null, and prints it as the delegate followed by
 * "!!". The Factory decides whether a wrapper is needed at all and returns null when it is not.
 * Copying methods rebuild the wrapper around a changed delegate and keep the shouldBeMadeNullable
 * flag.
 */
package unnamed

class DefinitelyNotNullType private constructor(
        override val delegate: KotlinType,
        val shouldBeMadeNullable: Boolean
) : DelegatingType(), TypeAdjuster, StubTypeMarker {

    override val isNullable: Boolean get() = delegate.constructor.declarationDescriptor is TypeParameterDescriptor

    override fun makeNullable(replacement: SimpleTypeWrapper): SimpleTypeWrapper = TypeFactory.makeNullable(replacement.unwrap(), shouldBeMadeNullable)

    /**
     * Asking for a nullable version unwraps to the delegate's nullable form; asking for non-null
     * returns this wrapper unchanged.
     */
    override fun makeNullableAsSpecified(newNullability: Boolean): KotlinType = if (newNullability) delegate.makeNullableAsSpecified(newNullability) else this

    /**
     * Only the delegate's attributes change; the flag carries over into the new wrapper.
     */
    override fun replaceAttributes(newAnnotations: Annotations): KotlinType = DefinitelyNotNullType(delegate.replaceAttributes(newAnnotations), shouldBeMadeNullable)

    override fun replaceDelegate(delegate: KotlinType): DelegatingType = DefinitelyNotNullType(delegate, shouldBeMadeNullable)

    override fun copyWithAnnotations(newAnnotations: Annotations): DefinitelyNotNullType = DefinitelyNotNullType(delegate.replaceAttributes(newAnnotations), shouldBeMadeNullable)

    override fun toString(): String = "$delegate!!"

    override fun isStubType(): Boolean = false

    companion object Factory {

        fun makeDefinitelyNotNull(type: SimpleType, shouldBeMadeNullable: Boolean = false): DefinitelyNotNullType? {
            // Wrapping is never nested: an existing wrapper comes back as is, whatever
            // shouldBeMadeNullable is.
            if (type is DefinitelyNotNullType) {
                return type
            }

            // Only type parameters and captured types can have an undefined nullability
            val canHaveUndefinedNullability = type.constructor.declarationDescriptor is TypeParameterDescriptor || type is CapturedType

            // Types that are neither type parameters nor captured types give null. With the flag
            // set, a type parameter is wrapped only when TypeUtils reports it nullable. Otherwise
            // the lower bound is wrapped only when the subtype check, with constraints off and
            // substitution on, returns false.
            val shouldCreate = if (!canHaveUndefinedNullability) {
                false
            } else if (shouldBeMadeNullable && type.constructor.declarationDescriptor is TypeParameterDescriptor) {
                TypeUtils.isNullableType(type)
            } else {
                !SubtypeChecker.isSubtyping(TypeCheckConfig(considerConstraints = false, substitution = true), type.lowerIfFlexible(), TypeCheckerState.SupertypeMode.UpperBound)
            }

            if (!shouldCreate) {
                return null
            }

            if (type is FlexibleType) {
                // Both bounds of a flexible type are expected to share the same constructor
                assert(type.lowerBound.constructor == type.upperBound.constructor)
            }

            // A flexible type is stored by its lower bound, so the wrapper never holds the
            // flexible type itself.
            return DefinitelyNotNullType(type.lowerIfFlexible(), shouldBeMadeNullable)
        }

    }

}
