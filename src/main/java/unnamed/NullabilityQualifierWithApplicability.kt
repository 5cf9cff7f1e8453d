/*
 * Pairs a nullability qualifier with the places it applies to, and compares by value. equals
 * checks the qualifier first and then the collection; hashCode is the qualifier hash times 31 plus
 * the collection hash.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.AnnotationTypeQualifierResolver

class NullabilityQualifierWithApplicability(
    val nullabilityQualifier: NullabilityQualifier,
    val qualifierApplicabilityTypes: Collection<AnnotationTypeQualifierResolver.QualifierApplicabilityType>
) {
    override fun hashCode(): Int {
        return nullabilityQualifier.hashCode() * 31 + qualifierApplicabilityTypes.hashCode()
    }

    override operator fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NullabilityQualifierWithApplicability) {
            return false
        }
        val that = other
        return if (nullabilityQualifier != that.nullabilityQualifier) {
            // Collection equality uses the collection's own equals, so a list and a set with the
            // same elements may not match.
            false
        } else qualifierApplicabilityTypes == that.qualifierApplicabilityTypes
    }

    override fun toString(): String {
        return "NullabilityQualifierWithApplicability(nullabilityQualifier=" + nullabilityQualifier +
                ", qualifierApplicabilityTypes=" + qualifierApplicabilityTypes + ")"
    }

}
