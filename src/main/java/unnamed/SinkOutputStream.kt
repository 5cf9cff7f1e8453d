/*
 * Exposes an okio Buffer as an OutputStream that writes bytes straight into it; close and flush do
 * nothing, so the buffer stays readable.
 */
package unnamed

import okio.Buffer
import java.io.OutputStream

class SinkOutputStream(
    @JvmField
    val sink: Buffer
) : OutputStream() {
    override fun toString(): String = "${sink}.outputStream()"

    override fun write(b: Int) { sink.writeByte(b) }

    override fun write(data: ByteArray, offset: Int, byteCount: Int) {
        sink.write(data, offset, byteCount)
    }

    // No op
    override fun close() {}

    // No op
    override fun flush() {}
}
