/*
 * Turns compiler descriptors into reflection objects for the container, acting as a visitor.
 * Functions, accessors and constructors become KFunctionImpl objects. Properties become a property
 * object chosen by mutability and receiver count. Classes, packages, modules, parameters, enum
 * entries, type aliases, type parameters and local variables yield null. Subclasses may override
 * any of these, since the class is open.
 */
package unnamed

import kotlin.reflect.jvm.internal.KDeclarationContainerImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.KMutableProperty1Impl
import kotlin.reflect.jvm.internal.KMutableProperty2Impl
import kotlin.reflect.jvm.internal.KProperty1Impl
import kotlin.reflect.jvm.internal.KProperty2Impl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError

internal open class DescriptorMemberFactory(val container: KDeclarationContainerImpl) :
    DeclarationDescriptorVisitor {

    /**
     * These visit methods return null, so such descriptors produce no reflection object.
     */
    override fun visitValueParameter(descriptor: ValueParameterDescriptor, data: Unit) = null
    override fun visitEnumEntry(descriptor: EnumEntryDescriptor, data: Unit) = null
    override fun visitClass(descriptor: ClassDescriptor, data: Unit) = null
    override fun visitPackage(descriptor: PackageDescriptor, data: Unit) = null
    override fun visitModule(descriptor: ModuleDescriptor, data: Unit) = null
    override fun visitTypeAlias(descriptor: TypeAliasDescriptor, data: Unit) = null
    override fun visitTypeParameter(descriptor: TypeParameterDescriptor, data: Unit) = null
    override fun visitLocalVariable(descriptor: LocalVariableDescriptor, data: Unit) = null
    override fun createFunction(descriptor: FunctionDescriptor, data: Unit) =
        KFunctionImpl(container, descriptor)
    override fun createSimpleFunction(descriptor: SimpleFunctionDescriptor, data: Unit) =
        createFunction(descriptor, data)

    /**
     * The casts assume PropertyDescriptorImpl and VariableDescriptorImpl, so any other descriptor
     * implementation fails with a ClassCastException.
     */
    override fun createProperty(descriptor: PropertyDescriptor, data: Unit): Any? {
        val propertyImpl = descriptor as PropertyDescriptorImpl
        // Counts dispatch and extension receivers. A member extension property has both, giving 2,
        // and a top-level non-extension property has neither, giving 0.
        val receiverCount = (propertyImpl.dispatchReceiverParameter?.let { 1 } ?: 0) +
            (propertyImpl.extensionReceiverParameter?.let { 1 } ?: 0)

        // var properties get the mutable variant and val properties get the read-only one, both
        // picked by the same receiver count.
        return if ((descriptor as VariableDescriptorImpl).isVar) {
            when (receiverCount) {
                0 -> KMutableProperty0Impl(container, descriptor)
                1 -> KMutableProperty1Impl(container, descriptor)
                2 -> KMutableProperty2Impl(container, descriptor)
                else -> throw KotlinReflectionInternalError("Unsupported property: $descriptor")
            }
        } else {
            when (receiverCount) {
                0 -> KProperty0Impl(container, descriptor)
                1 -> KProperty1Impl(container, descriptor)
                2 -> KProperty2Impl(container, descriptor)
                else -> throw KotlinReflectionInternalError("Unsupported property: $descriptor")
            }
        }
    }

    /**
     * Accessors and constructors are built as plain functions through createFunction.
     */
    override fun createAccessor(descriptor: PropertyAccessorDescriptor, data: Unit) = createFunction(descriptor, data)

    override fun createConstructor(descriptor: ConstructorDescriptor, data: Unit) = createFunction(descriptor, data)
}
