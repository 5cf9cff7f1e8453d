package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Base class for [CoroutineContext.Element] implementations.
 */
public abstract class AbstractContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {
    /**
     * These overrides only forward to the CoroutineContext.Element defaults, so behaviour is
     * whatever those defaults define.
     */
    public override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        super.fold(initial, operation)

    public override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
            super.get(key)

    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
            super.minusKey(key)

    public override fun plus(context: CoroutineContext): CoroutineContext =
            super.plus(context)
}
