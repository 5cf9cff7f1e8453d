/*
 * A contract for turning classifier descriptors into T, and for producing erased types, internal
 * names, descriptors and generic signatures.
 */
package unnamed

interface TypeMapper<T : Any> {

    fun mapType(descriptor: ClassifierDescriptor) : T
    fun mapSupertype(supers: Collection<KotlinType>): KotlinType
    fun getInternalName(type: ClassifierDescriptor): String
    fun getDescriptor(type: ClassifierDescriptor) : String
    fun getErasedType(type: KotlinType): KotlinType
    fun isRaw(): Boolean
    fun writeGenericSignature(type: KotlinType, descriptor: ClassifierDescriptor)
}
