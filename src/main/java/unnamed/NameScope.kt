/*
 * Lets callers look up variables and functions by name and list the names of each kind a scope
 * holds. Empty is a shared scope with nothing in it: both name sets are empty, variable lookup
 * gives null and function lookup gives an empty collection.
 */
package unnamed

import kotlin.collections.emptyList
import kotlin.collections.emptySet

interface NameScope {
    fun findVariable(name: DeclarationName): VariableMember?

    val variableNames: Set<DeclarationName>

    fun findFunctions(name: DeclarationName): Collection<FunctionMember>

    val functionNames: Set<DeclarationName>

    /**
     * Can be passed wherever a NameScope is required but nothing should ever be found.
     */
    object Empty: NameScope {
        override val functionNames: Set<DeclarationName>
            get() = emptySet()
        override val variableNames: Set<DeclarationName>
            get() = emptySet()
        override fun findVariable(name: DeclarationName): VariableMember? {
            return null
        }
        override fun findFunctions(name: DeclarationName): Collection<FunctionMember> {
            return emptyList()
        }
    }
}
