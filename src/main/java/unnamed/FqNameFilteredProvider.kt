/*
 * Wraps another PackageFragmentProvider and applies an FqName predicate to lookups, package checks
 * and iteration, so names the predicate rejects are handled without asking the delegate.
 */
package unnamed

/**
 * Reduces the scope of a PackageFragmentProvider.
 */
class FqNameFilteredProvider(private val delegate: PackageFragmentProvider, private val fqNameFilter: (FqName) -> Boolean) : PackageFragmentProvider {

    /**
     * Fixed at false, so isEmpty returns hasMatch unchanged.
     */
    private val negated: Boolean
        get() = false

    fun matchesFilter(fragment: PackageFragmentDescriptor): Boolean {
        // A fragment whose fqName is null never matches, and the predicate is not called for it.
        val fqName = fragment.fqName
        return fqName != null && fqNameFilter(fqName)
    }

    // Reports whether any element passes the filter, inverted when negated is set
    override fun isEmpty(): Boolean {
        val hasMatch = delegate.any { matchesFilter(it) }
        return if (negated) !hasMatch else hasMatch
    }

    override fun iterator(): Iterator<PackageFragmentDescriptor> {
        // Filters eagerly into a new list on each call, so every iteration walks the whole
        // delegate.
        return delegate
                .filter { matchesFilter(it) }
                .iterator()
    }

    override fun getPackageFragment(fqName: FqName): PackageFragmentDescriptor? {
        // Rejected names return null before the delegate is consulted.
        return if (!fqNameFilter(fqName)) null else delegate.getPackageFragment(fqName)
    }

    override fun containsPackage(fqName: FqName): Boolean {
        return if (!fqNameFilter(fqName)) false else delegate.containsPackage(fqName)
    }
}
