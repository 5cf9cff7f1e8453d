/*
 * A rule with a description that decides, and explains, whether a function is allowed.
 */
package unnamed

interface TypeChecker {
    val description: String

    fun isAllowed(functionDescriptor: FunctionInfo): Boolean

    fun describe(functionDescriptor: FunctionInfo): String
}
