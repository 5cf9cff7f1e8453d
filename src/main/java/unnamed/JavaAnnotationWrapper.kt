/*
 * Presents a Java annotation as a named annotation argument, and each container access builds a
 * new ReflectJavaAnnotation.
 */
package unnamed

import java.lang.annotation.Annotation

class JavaAnnotationWrapper(
    name: Name?,
    val annotation: Annotation
) : ReflectAnnotationArgument(name),
    AnnotationAsArgument {
    override val container: JavaAnnotation
        get() = ReflectJavaAnnotation(annotation)
}
