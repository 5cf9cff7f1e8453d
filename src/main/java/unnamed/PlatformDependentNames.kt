/*
 * Holds one shared QualifiedName constant for kotlin.internal.PlatformDependent.
 */
package unnamed

object PlatformDependentNames {
    val platformDependentName = QualifiedName("kotlin.internal.PlatformDependent")
}
