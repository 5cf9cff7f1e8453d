/*
 * Abstract base for a subtype-checking context. Subclasses answer questions about types:
 * constructors, bounds, arguments, nullability, and captured, stub and intersection kinds. This
 * class owns a reusable queue and set of supertypes. initialize() must run before clear(), because
 * both collections start null and clear() dereferences them with !!. clear() empties them but
 * keeps the instances, so the next initialize() reuses them. SubtypeMode chooses how a type is
 * replaced: UpperBound and LowerBound delegate to the context's bounds, and Unsupported throws.
 */
package unnamed

import java.util.ArrayDeque

abstract class AbstractType_Checker_SeverityType: AbstractType_Checker_Type_Capture_status {
    abstract fun captureFromArguments(type: AbstractType_Checker_Type_Type, status: TypeConstructorHandle): List<AbstractType_Checker_Type_Type>
    abstract fun getArgument(type: ArgumentListHandle, index: Int): TypeArgumentHandle
    abstract fun getArgumentOrNull(type: AbstractType_Checker_Type_Type, index: Int): TypeArgumentHandle?
    abstract fun isStubType(type: TypeHandle): Boolean
    abstract fun isClassType(type: AbstractType_Checker_Type_Type): Boolean
    abstract fun isIntersection(type: TypeHandle): Boolean
    abstract fun isCapturedType(type: TypeHandle): Boolean
    abstract fun isAllowedTypeVariable(): Boolean
    abstract fun getSubtypeMode(type: AbstractType_Checker_Type_Type): SubtypeMode
    abstract override fun typeConstructor(type: TypeHandle): TypeConstructorHandle
    abstract override fun upperBound(type: TypeHandle): AbstractType_Checker_Type_Type
    abstract override fun lowerBound(type: TypeHandle): AbstractType_Checker_Type_Type

    // Hook for special subtype rules; null means no decision.
    open fun checkSubtypeOverride(subType: TypeHandle, superType: TypeHandle): Boolean? = null

    fun clear() {
        // Throws NullPointerException if it runs before the first initialize().
        supertypesQueue!!.clear()
        supertypesSet!!.clear()
        isInitialized = false
    }

    fun initialize() {
        isInitialized = true
        // Created only on first use, with initial capacity 4, and kept afterwards, so repeated
        // initialize and clear cycles allocate once.
        if (supertypesQueue == null) supertypesQueue = ArrayDeque(4)
        if (supertypesSet == null) supertypesSet = CompactSet.Companion.create()
    }

    abstract fun isMarkedNullable(type: AbstractType_Checker_Type_Type): Boolean
    abstract fun lowerBoundIfFlexible(type: TypeHandle): TypeHandle
    abstract fun upperBoundIfFlexible(type: TypeHandle): TypeHandle

    var argumentCount: Int = 0
    var isInitialized: Boolean = false
    var supertypesQueue: ArrayDeque<AbstractType_Checker_Type_Type>? = null
    var supertypesSet: MutableSet<AbstractType_Checker_Type_Type>? = null

    abstract class SubtypeMode {
        abstract fun substitute(context: AbstractType_Checker_SeverityType, type: TypeHandle): AbstractType_Checker_Type_Type

        /**
         * For modes where bound substitution must never happen; any call throws.
         */
        object Unsupported: SubtypeMode() {
            override fun substitute(context: AbstractType_Checker_SeverityType, type: TypeHandle): AbstractType_Checker_Type_Type {
                throw UnsupportedOperationException("Should not be called")
            }
        }

        object UpperBound: SubtypeMode() {
            override fun substitute(context: AbstractType_Checker_SeverityType, type: TypeHandle): AbstractType_Checker_Type_Type = context.upperBound(type)
        }

        object LowerBound: SubtypeMode() {
            override fun substitute(context: AbstractType_Checker_SeverityType, type: TypeHandle): AbstractType_Checker_Type_Type = context.lowerBound(type)
        }

        abstract class Base: SubtypeMode()
    }
}
