/*
 * Base for simple types: unwrap returns the object itself, and subclasses return variants with new
 * nullability, attributes or annotations.
 */
package unnamed

public abstract class SimpleType : SimpleTypeBase() {
  public final override fun unwrap(): SimpleType  =
      this

  public abstract fun withNullability(newNullability: Boolean): SimpleType

  public abstract fun withAttributes(newAttributes: Attributes): SimpleType

  public abstract fun replaceAnnotations(newAnnotations: Annotations): SimpleType
}
