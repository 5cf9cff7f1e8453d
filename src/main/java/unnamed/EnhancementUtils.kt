/*
 * Shared type-enhancement helpers: prebuilt nullability and mutability annotations, a wrapper that
 * makes an EnhancementResult with a null second argument, and a position check.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.TypeComponentPosition

val nullableEnhancement = EnhancementAnnotation(JvmAnnotationNames.ENHANCED_NULLABILITY_ANNOTATION)
val mutableEnhancement = EnhancementAnnotation(JvmAnnotationNames.ENHANCED_MUTABILITY_ANNOTATION)

fun <T> wrapEnhanced(enhanced: T) = EnhancementResult(enhanced, null)

fun TypeComponentPosition.shouldEnhance() = this != TypeComponentPosition.INFLEXIBLE
