/*
 * Wraps a protobuf type table as an indexable list. When q() holds, every type from index o()
 * onward is rebuilt before storing; otherwise the list from p() is kept as is.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException

class TypeTable(table: ProtoBuf.TypeTable) {

    val types: List<ProtoBuf.Type>

    init {
        var types = table.p()
        if (table.q()) {
            val firstNullable = table.o()
            val originalTypes = table.p()
            // Every type from the firstNullable index on is rebuilt as nullable.
            types = originalTypes.mapIndexed { index, t ->
                var type = t
                // Example: with three types and firstNullable 1, index 0 stays as is, while
                // indexes 1 and 2 get bit value 2 set in t and v set to true.
                if (index >= firstNullable) {
                    val builder = ProtoBuf.Type.y0(type)
                    builder.t = builder.t or 2
                    builder.v = true
                    type = builder.m()
                    // A rebuilt type failing e() throws instead of being stored.
                    if (!type.e()) {
                        throw UninitializedMessageException()
                    }
                }
                type
            }
        }
        this.types = types
    }

    /**
     * An index outside types throws IndexOutOfBoundsException.
     */
    operator fun get(index: Int): ProtoBuf.Type {
        return types[index]
    }
}
