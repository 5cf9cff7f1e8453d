/*
 * Looks up a nullability qualifier by applicability type and wraps it in a QualifierResult that
 * keeps its definitelyNotNull flag. A type with no entry gives null.
 */
package unnamed

import java.util.EnumMap
import kotlin.reflect.jvm.internal.impl.load.java.AnnotationTypeQualifierResolver

class QualifierHolder(private val nullabilityQualifiers: EnumMap<AnnotationTypeQualifierResolver.QualifierApplicabilityType, NullabilityQualifier>) {
    fun findQualifier(applicabilityType: AnnotationTypeQualifierResolver.QualifierApplicabilityType): QualifierResult? = nullabilityQualifiers[applicabilityType]?.let {
        QualifierResult(it.qualifier, null, false, it.definitelyNotNull)
    }
}
