/*
 * Wraps another serializer. Non-null values go through encoder.o() and then encoder.d with the
 * wrapped serializer, while null goes through encoder.e() alone. On reading, decoder.t() chooses
 * between decoding with the wrapped serializer and the result of decoder.k().
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class NullableSerializer<T>(val serializer: KSerializer<T>) : KSerializer<T> {
    override val descriptor: SerialDescriptor = NullableDescriptor(serializer.descriptor)

    override fun serialize(encoder: Encoder, value: T) {
        if (value != null) {
            encoder.o()
            encoder.d(serializer, value)
        } else {
            encoder.e()
        }
    }

    override fun deserialize(decoder: Decoder): T {
        return if (decoder.t()) decoder.B(serializer) else decoder.k() as T
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact class, so a subclass instance never compares equal.
        if (other == null || this::class != other::class) return false
        other as NullableSerializer<*>
        return serializer == other.serializer
    }

    /**
     * Matches equals, which compares only the wrapped serializer.
     */
    override fun hashCode(): Int = serializer.hashCode()
}
