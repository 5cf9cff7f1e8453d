/*
 * Describes a declaration that has a name, a type reference and a required flag.
 */
package unnamed

interface NamedTypedDeclaration : GlucoseDataSource {

    val name: Name

    val type: TypeReference

    fun isRequired(): Boolean
}
