/*
 * Serializes JsonObject values as string-keyed maps of JsonElement, handing both directions to a
 * LinkedMapSerializer built on each call. Each entry point first passes the decoder or encoder to
 * a Util check. The nested descriptor reports its own serial name but forwards every other query
 * to the descriptor of a String-to-JsonElement map, so formats treat a JsonObject as such a map.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonElementSerializer
import kotlinx.serialization.json.JsonObject
import kotlin.reflect.typeOf

object JsonObjectSerializer : KSerializer<JsonObject> {
    override val descriptor: SerialDescriptor = JsonObjectDescriptor

    override fun deserialize(decoder: Decoder): JsonObject {
        Util.verifyDecoder(decoder)
        Util.stringSerializer(String.Companion)
        // The decoded map is wrapped in a JsonObject; the map serializer does all the reading.
        return JsonObject(LinkedMapSerializer(StringKeySerializer, JsonElementSerializer).deserialize(decoder))
    }

    override fun serialize(encoder: Encoder, value: JsonObject) {
        Util.verifyEncoder(encoder)
        Util.stringSerializer(String.Companion)
        LinkedMapSerializer(StringKeySerializer, JsonElementSerializer).serialize(encoder, value)
    }

    // Describes a JSON object as a map from strings to JSON elements
    private object JsonObjectDescriptor : SerialDescriptor {
        const val SERIAL_NAME = "kotlinx.serialization.json.JsonObject"
        /**
         * The serial name is the one answer not forwarded to the map descriptor.
         */
        override fun a(): String = SERIAL_NAME

        /**
         * Built once, when this object is first used, from the HashMap<String, JsonElement> type.
         */
        private val elementsDescriptor: SerialDescriptor =
            Util.serializerFor(typeOf<HashMap<String, JsonElement>>()).descriptor

        override fun b(): Boolean = elementsDescriptor.b()

        override fun d(): Int = elementsDescriptor.d()

        override fun e(index: Int): String = elementsDescriptor.e(index)

        override fun getElementIndex(name: String): Int = elementsDescriptor.getElementIndex(name)

        override fun f(index: Int): SerialDescriptor = elementsDescriptor.f(index)

        override fun i(): DescriptorKind = elementsDescriptor.i()
    }
}
