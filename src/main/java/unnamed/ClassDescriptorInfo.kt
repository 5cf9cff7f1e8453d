/*
 * Describes a class: its kind and its external, data and inline flags.
 */
package unnamed

interface ClassDescriptorInfo: DescriptorBase {
    fun isExternal(): Boolean
    val kind: DescriptorKind
    val isData: Boolean
    val isInline: Boolean
}
