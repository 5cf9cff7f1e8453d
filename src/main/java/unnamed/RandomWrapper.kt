/*
 * Kotlin Random whose nextInt() delegates to a java.util.Random supplied by subclasses.
 */
package unnamed

import kotlin.random.Random

abstract class RandomWrapper : Random() {
    abstract fun javaRandom(): java.util.Random

    override fun nextInt(): Int {
        return javaRandom().nextInt()
    }
}
