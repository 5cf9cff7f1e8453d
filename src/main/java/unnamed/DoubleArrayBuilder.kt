/*
 * Accumulates doubles in a growable buffer, starting from an array whose contents already count as
 * filled.
 */
package unnamed

internal class DoubleArrayBuilder(
    bufferWithData: DoubleArray
) : ArrayBuilder<DoubleArray>() {
    private var buffer: DoubleArray = bufferWithData
    private var size = bufferWithData.size

    init {
        // An empty starting array grows to 10 slots.
        ensureCapacity(10)
    }

    /**
     * Copies only the filled part, so spare capacity never appears in the result.
     */
    override fun build(): DoubleArray = buffer.copyOf(size)
    override fun length(): Int = size

    override fun ensureCapacity(requestedCapacity: Int) {
        if (buffer.size < requestedCapacity) {
            // Grow to at least twice the current capacity
            val newSize = maxOf(requestedCapacity, buffer.size * 2)
            buffer = buffer.copyOf(newSize)
        }
    }
}
