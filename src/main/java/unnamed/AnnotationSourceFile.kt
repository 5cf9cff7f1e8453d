/*
 * Wraps an annotation as an annotation source that reports no source file.
 */
package unnamed

import java.lang.annotation.Annotation

class AnnotationSourceFile(@JvmField val annotation: Annotation) : AnnotationSource {
    override val sourceFile: SourceFile
        get() = SourceFile.NO_SOURCE_FILE
}
