/*
 * Exposes built-in classifier information to a member of a scope.
 */
package unnamed

interface BuiltInsProvider : ScopeMember {
    val builtIns: ClassifierInfo
}
