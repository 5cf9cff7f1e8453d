package unnamed

/**
 * Marker descriptor: only containingDeclaration and toString work, and type, source and
 * annotations always throw IllegalStateException.
 */
object EnhancedTypeDescriptor : Descriptor {
    override val containingDeclaration: Declaration?
        get() = DescriptorHelpers.declaration(this)

    override val type: SimpleTypeBase
        get() = unsupported()

    override val source: SourceRef
        get() = unsupported()

    override val annotations: Map<Key, ValueHolder2<*>?>
        get() = unsupported()

    override fun toString(): String = "[EnhancedType]"

    // Only the presence of this descriptor matters; its members must not be used
    fun unsupported(): Nothing = throw IllegalStateException("No methods should be called on this descriptor. Only its presence matters".toString())
}
