/*
 * Singleton effective visibility for protected and package access. relationTo returns 0 for
 * itself, null for Unknown, 1 for private visibilities and -1 for any other.
 */
package unnamed

object ProtectedAndPackageVisibility : EffectiveVisibility(
    "protected_and_package",
    isPublicApi = true
) {
    override fun relationTo(visibility: EffectiveVisibility): Int? = when {
        this == visibility -> 0
        visibility === EffectiveVisibilities.Unknown -> null
        EffectiveVisibilities.isPrivate(visibility) -> 1
        else -> -1
    }

    override fun getPublicApi(): EffectiveVisibility = EffectiveVisibilities.Public

    override fun getDisplayName(): String = "protected/*protected and package*/"
}
