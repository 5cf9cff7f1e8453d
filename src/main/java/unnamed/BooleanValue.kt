/*
 * Resolves a boolean constant's type to the module's built-in boolean type, reporting a missing
 * type when none exists.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType

class BooleanValue(value: Boolean) : ValueHolder2<Boolean>(value) {
    override fun createScope(module: ModuleContext): SimpleTypeBase {
        val builtIns = module.builtIns
        val v: SimpleTypeBase = builtIns.getBuiltInType(PrimitiveType.BOOLEAN)
            ?: BuiltIns.reportMissingType(62)
        return v
    }
}
