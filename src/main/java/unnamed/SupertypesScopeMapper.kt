package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

/**
 * Throws ClassCastException unless given a ClassDescriptor. Supertypes whose declaration is not a
 * class are dropped.
 */
internal object SupertypesScopeMapper : SupertypesFunction {
  // Neighbours of a class in the supertype graph: the classes among its direct supertypes.
  override fun flattenSupertypes(value: Any): Iterable<Any> =
      (value as ClassDescriptor).typeConstructor.supertypes.asSequence().mapNotNull { supertype ->
        supertype.constructor.declarationDescriptor as? ClassDescriptor
      }.asIterable()
}
