/*
 * Abstract base for simple types that supplies nullability, constructor, arguments and member
 * scope through abstract methods. It defines equality and a cached hash on top of them. Subclasses
 * implement only the accessors, because hashCode and equals are final.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

public abstract class SimpleTypeBase : MetadataProvider, KotlinTypeMarker {
    public abstract fun isMarkedNullable() : Boolean

    public abstract fun substitute(attr: Attributes) : SimpleTypeBase

    public abstract fun getMemberScope() : MemberScope

    // Cached hash code; 0 means it has not been computed yet
    @JvmField
    public var hashCache: Int = 0

    /**
     * Non-error types hash as 31*(31*constructorHash + argumentsHash), plus 1 if nullable.
     * Example: constructor 2, arguments 5, nullable gives 31*(62+5)+1 = 2078. A computed hash of 0
     * looks uncomputed, so it is recomputed on each call.
     */
    public final override fun hashCode(): Int  {
        var hash: Int = this.hashCache
        if(hash != 0) {
            return hash
        }
        if(isError(this)) {
            val superHash : Int = super.hashCode()
            hash = superHash
        } else {
            val constructorHash = 31 * getConstructor().hashCode()
            val argumentsHash = 31 * (constructorHash + getArguments().hashCode())
            val nullableHash = argumentsHash + (if (this.isMarkedNullable()) 1 else 0)
            hash = nullableHash
        }
        this.hashCache = hash

        return this.hashCache
    }


    public abstract fun getArguments() : List<TypeProjection>

    public abstract fun getConstructor() : TypeConstructor
    public abstract fun unwrap() : SimpleType
    public final override fun equals(other: Any?): Boolean {
        if(this === other) {
            return java.lang.Boolean.TRUE
        }
        if(other !is SimpleTypeBase) {
            return false
        }
        // Nullability is checked first, matching its part in the hash.
        if(!(this.isMarkedNullable() == other.isMarkedNullable())) {
            return false
        }
        // Same nullability: equal when the unwrapped types match strictly
        return TypeEqualityChecker.strictEquals(ClassicTypeContext, this.unwrap(), other.unwrap())
    }

}
