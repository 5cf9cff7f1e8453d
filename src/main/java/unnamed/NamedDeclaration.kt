/*
 * An abstract NamedElement whose name is fixed at construction as a SimpleName.
 */
package unnamed

abstract class NamedDeclaration(override val name: SimpleName) : NamedElement
