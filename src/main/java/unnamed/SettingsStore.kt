/*
 * Declares reading named values and writing values to strings through supplied serializers.
 */
package unnamed

interface SettingsStore {
    fun getBackend(): SerializersLookup

    fun <T> readValue(annotation: ValueDeserializer<T>, name: String): T

    fun <T> writeValue(annotation: ValueSerializer<in T>, value: T): String
}
