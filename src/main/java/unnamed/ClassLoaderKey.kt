/*
 * Wraps a class loader as a map key without holding it strongly. The hash is the identity hash
 * taken at construction.
 */
package unnamed

import java.lang.ref.WeakReference

internal class ClassLoaderKey(classLoader: ClassLoader) {

    val loaderRef = WeakReference(classLoader)
    val identityHash = System.identityHashCode(classLoader)

    /**
     * Equality compares the referenced loaders by identity. Once both loaders are collected, both
     * get() calls return null, so the two keys compare equal.
     */
    override fun equals(other: Any?) = other is ClassLoaderKey && (loaderRef.get() === other.loaderRef.get())

    override fun hashCode() = identityHash

    override fun toString() = loaderRef.get()?.toString() ?: "<null>"

}
