package unnamed

interface CoroutineContext {

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    public fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element with this key.
     */
    public interface Key<E : Element>

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context by itself.
     */
    public interface Element : CoroutineContext {

        /**
         * A key of this coroutine context element.
         */
        public val key: Key<*>

        public override operator fun <E : Element> get(key: Key<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null

        public override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        public override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyCoroutineContext else this
    }

    public fun minusKey(key: Key<*>): CoroutineContext

    /**
     * Adding an empty context returns this unchanged. Otherwise each right-hand element replaces
     * any left element with the same key, and a ContinuationInterceptor is always moved to the
     * outermost, last position.
     */
    public operator fun plus(context: CoroutineContext): CoroutineContext = if (context === EmptyCoroutineContext) this
    else context.fold(this) { acc, element ->
        val removed = acc.minusKey(element.key)
        // Nothing is left besides the new key, so the element alone becomes the context, with no
        // wrapper.
        if (removed === EmptyCoroutineContext) element else {
            val interceptor = removed[ContinuationInterceptor]
            if (interceptor == null) CombinedContext(removed, element) else {
                // Take the interceptor out and re-add it after element so it stays last.
                val left = removed.minusKey(ContinuationInterceptor)
                if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else
                    CombinedContext(CombinedContext(left, element), interceptor)
            }
        }
    }
}

/** The empty context of this interface: it holds no element. */
object EmptyCoroutineContext : CoroutineContext {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun plus(context: CoroutineContext): CoroutineContext = context
}
