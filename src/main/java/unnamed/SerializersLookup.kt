/*
 * Abstract lookup that finds a serializer for a class reference, or strategies for polymorphic
 * values; only the decoder lookup never returns null.
 */
package unnamed

import kotlinx.serialization.KSerializer

internal abstract class SerializersLookup {

    abstract fun <T : Any> findSerializer(type: ClassReference<T>): KSerializer<T>?

    abstract fun <T : Any> findPolymorphicDecoder(type: ClassReference<in T>, serializedClassName: String): DecodingStrategy<T>

    abstract fun <T : Any> findPolymorphicEncoder(type: ClassReference<in T>, value: T): EncodingStrategy<T>?
}
