/*
 * Abstract value transform whose toString shows the class name and a hex identity.
 */
package unnamed

abstract class ValueMapper {
    abstract fun apply(value: Any?): Any?

    override fun toString(): String {
        return javaClass.simpleName + "@" + AnnotationReader.hexIdentity(this)
    }
}
