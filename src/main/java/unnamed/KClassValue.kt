/*
 * Returns the wrapped value's type as its scope, ignoring the module.
 */
package unnamed

class KClassValue(value: PackageFragmentDescriptor) : ValueHolder2<PackageFragmentDescriptor>(value) {
    override fun createScope(module: ModuleDescriptor): KotlinType? {
        return value.type
    }
}
