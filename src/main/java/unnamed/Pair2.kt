package unnamed

/**
 * What a report builds for one request: its page (null when there is nothing to draw) and the
 * page's view model.
 */
interface Pair2<P, V> {
    fun getState(): P

    fun getViewModel(): V
}
