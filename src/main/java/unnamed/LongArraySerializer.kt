/*
 * Serializes a LongArray as a collection of long elements, decoding into a growable
 * LongArrayBuilder and encoding each element by index.
 */
package unnamed

import kotlinx.serialization.KSerializer

public object LongArraySerializer : PrimitiveArraySerializer<Long, LongArray, LongArrayBuilder>(LongSerializers.element), KSerializer<LongArray> {

    override fun collectionSize(content: LongArray): Int = content.size

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: LongArrayBuilder, checkIndex: Boolean) {
        val v = decoder.decodeLongElement(descriptor, index)
        // Growing first keeps position within the buffer; position then advances by one per
        // element.
        builder.ensureCapacity()
        builder.buffer[builder.position++] = v
    }

    override fun toBuilder(content: LongArray): LongArrayBuilder = LongArrayBuilder(content)

    override fun writeContent(encoder: CompositeEncoder, content: LongArray, size: Int) {
        (0..size - 1).forEach {
            encoder.encodeLongElement(descriptor, it, content[it])
        }
    }

    override fun empty(): LongArray = LongArray(0)
}
