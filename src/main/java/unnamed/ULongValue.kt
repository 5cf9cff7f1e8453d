/*
 * Constant that stores a Long and presents it as ULong; toString of 5 gives "5.toULong()".
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.types.ErrorUtils
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class ULongValue(value: Long) : ConstantValue<Long>(value) {
    /**
     * If the ULong class is not found across module dependencies, an error type is returned
     * instead of null.
     */
    override fun getType(module: ModuleDescriptor): KotlinType {
        val uLongClassDescriptor = module.findClassAcrossModuleDependencies(BuiltInTypeNames.ClassIds.uLong)
        return uLongClassDescriptor?.defaultType ?: ErrorUtils.createErrorType("Unsigned type ULong not found")
    }

    override fun toString() = "$value.toULong()"
}
