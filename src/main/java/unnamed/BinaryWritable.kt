package unnamed

import java.io.DataOutputStream
import java.io.IOException

/**
 * An entity that writes itself as a fixed binary record.
 */
interface BinaryWritable {
    @Throws(IOException::class)
    fun writeData(writer: DataOutputStream)
}
