package unnamed

/**
 * Adds a no-argument provide() returning R on top of Provider3.
 */
interface ValueProvider<R> : Provider3<R> {
    fun provide(): R
}
