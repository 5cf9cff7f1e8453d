/*
 * Extends AnnotationOwner with access to a Java reflection AnnotatedElement.
 */
package unnamed

import java.lang.reflect.AnnotatedElement

interface AnnotatedDescriptor : AnnotationOwner {
    val element: AnnotatedElement
}
