/*
 * Lets callers adjust a type computed for a class ID. IdentityAdjuster returns it unchanged
 * through a shared instance.
 */
package unnamed

interface TypeAdjuster2 {
    fun adjustType(classId: ClassId, computedType: KotlinType): KotlinType

    class IdentityAdjuster : TypeAdjuster2 {
        override fun adjustType(classId: ClassId, computedType: KotlinType): KotlinType = computedType

        companion object {
            val instance = IdentityAdjuster()
        }
    }
}
