package unnamed

/**
 * Represents a holder to some value.
 *
 * @param V type of the value
 */
public interface ValueHolder3<V> {

    /**
     * [V] value of this holder.
     */
    public val value: V
}
