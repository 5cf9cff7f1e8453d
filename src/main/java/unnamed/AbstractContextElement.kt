package unnamed

/**
 * Base class for [CoroutineContext2.Element] implementations.
 */
public abstract class AbstractContextElement(override val key: CoroutineContext2.Key<*>) : CoroutineContext2.Element {
    /**
     * These overrides only forward to the CoroutineContext2.Element defaults, so behaviour is
     * whatever those defaults define.
     */
    public override fun <R> fold(initial: R, operation: (R, CoroutineContext2.Element) -> R): R =
        super.fold(initial, operation)

    public override fun <E : CoroutineContext2.Element> get(key: CoroutineContext2.Key<E>): E? =
            super.get(key)

    public override fun minusKey(key: CoroutineContext2.Key<*>): CoroutineContext2 =
            super.minusKey(key)

    public override fun plus(context: CoroutineContext2): CoroutineContext2 =
            super.plus(context)
}
