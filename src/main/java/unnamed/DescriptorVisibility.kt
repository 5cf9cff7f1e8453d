/*
 * Abstract visibility rule: subclasses decide access from a receiver and context, and normalize
 * it. toString prints baseVisibility's getDisplayName(), not displayName.
 */
package unnamed

abstract class DescriptorVisibility {

    abstract fun isVisibleFrom(
        receiver: ReceiverValue?,
        what: DeclarationDescriptorWithVisibility,
        from: DeclarationDescriptor
    ): Boolean

    abstract fun normalize(): DescriptorVisibility

    abstract val baseVisibility: EffectiveVisibility

    abstract val displayName: String

    final override fun toString(): String = baseVisibility.getDisplayName()
}
