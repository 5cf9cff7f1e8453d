/*
 * Pairs a computed result with the optional annotation set attached during enhancement.
 */
package unnamed

data class EnhancementResult<T>(val result: T, val enhancementAnnotations: AnnotationSet?)
