/*
 * Base equality, hashing and string form for type projections, built only on isStarProjection,
 * getProjectionKind and getType.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.Variance;

public abstract class TypeProjection2 implements TypeProjection {
    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any TypeProjection, not only subclasses of this class, can compare equal when the star
        // flag, the kind and the type all match.
        if (!(obj instanceof TypeProjection)) {
            return false;
        }
        TypeProjection other = (TypeProjection) obj;
        if (isStarProjection() != other.isStarProjection()) {
            return false;
        }
        if (getProjectionKind() != other.getProjectionKind()) {
            return false;
        }
        if (!getType().equals(other.getType())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = getProjectionKind().hashCode();
        // Special types all add the constant 19 after the kind's hash instead of their own hash,
        // and star projections add 17.
        if (TypeChecks.isSpecial(getType())) {
            result = result * 31 + 19;
        } else {
            result = result * 31 + (isStarProjection() ? 17 : getType().hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        if (isStarProjection()) {
            return "*";
        }
        // Invariant projections print only the type. Other projections print the kind's string
        // form, a space, then the type.
        if (getProjectionKind() == Variance.INVARIANT) {
            return getType().toString();
        }
        return getProjectionKind() + " " + getType();
    }
}
