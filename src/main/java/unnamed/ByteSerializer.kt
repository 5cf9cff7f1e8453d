/*
 * Serializes a single Byte by delegating straight to the encoder's and decoder's byte primitives,
 * described as a primitive kind named kotlin.Byte.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object ByteSerializer : KSerializer<Byte> {
    public override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Byte", PrimitiveKinds.Byte)

    override fun deserialize(decoder: Decoder): Byte = decoder.decodeByte()
    override fun serialize(encoder: Encoder, value: Byte) = encoder.encodeByte(value)
}
