/*
 * Observable property delegate for renderer options. It allows writes while the options object's
 * b_3 flag is false and rejects them once it is true.
 */
package unnamed

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptionsImpl

class ReadOnlyOptionsDelegate<T>(
    val value: T,
    initialValue: T,
    val options: DescriptorRendererOptionsImpl,
) : ObservableProperty<T>(initialValue) {
    override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
        // Returning true lets the new value be stored. When b_3 is true the write throws
        // IllegalStateException and the old value remains.
        if (!options.b_3) {
            return true
        } else {
            throw IllegalStateException("Cannot modify readonly DescriptorRendererOptions")
        }
    }
}
