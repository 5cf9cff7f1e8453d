/*
 * Holds a Float constant whose type is the module's built-in float type.
 */
package unnamed

public class FloatConstant(
  value: Float
) : ValueHolder<Float>(value) {
   public override fun createScope(module: ModuleDescriptor) : SimpleTypeBase  =
      module.builtIns.floatType

   public override fun toString(): String  =
      "$value.toFloat()"
}
