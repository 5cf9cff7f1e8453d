/*
 * Looks up class names per package; EmptyProvider always returns an empty list.
 */
package unnamed

interface PackageClassNames {
    fun getClassNames(packageFqName: String): List<String?>

    object EmptyProvider : PackageClassNames {
        override fun getClassNames(packageFqName: String): List<String?> {
            return emptyList<String>()
        }
    }
}
