/*
 * Supplies an overriding utility and a type refiner; the companion holds a checker built on the
 * default refiner.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.OverridingUtil

interface OverridingUtilProvider: ReadingMatcher {
    val overridingUtil: OverridingUtil
    val kotlinTypeRefiner: TypeRefiner

    companion object {
        val defaultOverridingUtil = RefinedTypeChecker(TypeRefiner.Default)
    }
}
