/*
 * Wraps a Java Class as a DeclarationContainer whose identity and text come from that class alone.
 */
package unnamed

class JvmClassReference(
    jClass: Class<*>,
    moduleName: String
) : DeclarationContainer {

    override val jvmClass: Class<*> = jClass

    /**
     * Appends a fixed note to the class's own string form.
     */
    override fun toString(): String = jvmClass.toString() + " (Kotlin reflection is not available)"

    /**
     * Equality and hashCode both depend only on jvmClass, so they stay consistent with each other.
     */
    override fun equals(other: Any?): Boolean {
        return other is JvmClassReference &&
                jvmClass == other.jvmClass
    }

    override fun hashCode() = jvmClass.hashCode()
}
