/*
 * Looks up JVM binary classes by class ID, or packages by name, and reports each outcome as a
 * sealed LookupResult.
 */
package unnamed

interface ClassFinder : StreamOpener {
    fun findClass(classId: ClassId): LookupResult
    fun findPackage(packageFqName: PackageFqName): LookupResult

    sealed class LookupResult {

        class Found(kotlinJvmBinaryClass: KotlinJvmBinaryClass, content: ByteArray?, flags: Int) : LookupResult() {
            val clazz: KotlinJvmBinaryClass = kotlinJvmBinaryClass
        }

        class NotFound protected constructor() : LookupResult()

        /**
         * Null unless this result is Found.
         */
        val kotlinClass: KotlinJvmBinaryClass?
            get() = (this as? Found)?.clazz
    }
}
