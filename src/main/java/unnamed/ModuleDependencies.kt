/*
 * Stores a module's dependency lists and the set of modules whose internals it can see.
 */
package unnamed

class ModuleDependencies(
    override val allDependencies: List<DependencyModule>,
    override val modulesWhoseInternalsAreVisible: Set<DependencyModule>,
    override val expectedByDependencies: List<DependencyModule>
) : ModuleDependencyList
