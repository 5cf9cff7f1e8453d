/*
 * Contract for finding class data, the class names known in a package, and Kotlin class files.
 */
package unnamed

interface ClassDataFinder {
    /**
     * Besides the class id, a request can carry file content found earlier and an outer class.
     */
    data class Request(
            val classId: ClassId,
            val previouslyFoundClassFileContent: ByteArray? = null,
            val outerClass: KotlinClassFile? = null
    )

    fun findClassData(packageFqName: FqName): ClassData
    fun findKnownClassNames(packageFqName: FqName): Set<String>
    fun findKotlinClass(request: Request): KotlinClassFile?
}
