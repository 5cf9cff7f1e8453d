/*
 * Serializer for Unit that hands its descriptor, decoding and encoding to a SingletonSerializer
 * named "kotlin.Unit".
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object UnitSerializer : KSerializer<Unit> {
    override val descriptor: SerialDescriptor
        get() = unitSerializer.descriptor

    override fun deserialize(decoder: Decoder) {
        unitSerializer.deserialize(decoder)
    }

    override fun serialize(encoder: Encoder, value: Unit) = unitSerializer.serialize(encoder, value)

    /**
     * The members read this only when called, after the object has been initialised.
     */
    private val unitSerializer = SingletonSerializer<Unit>("kotlin.Unit", Unit)
}
