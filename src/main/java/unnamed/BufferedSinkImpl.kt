/*
 * Collects writes in a local Buffer and hands data to the wrapped sink only in complete segments,
 * keeping any partial tail until flush or close. Each write method checks the sink is open,
 * appends to buffer, then calls emitCompleteSegments, which moves completeSegmentByteCount bytes
 * to sink. flush pushes the whole buffer and then flushes the sink. close pushes what remains,
 * closes the sink even if that push failed, and marks itself closed, so any later write or flush
 * throws IllegalStateException.
 */
package unnamed

import okio.ByteString
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Buffered sink that collects writes in an internal buffer before passing them to [sink].
 */
internal class BufferedSinkImpl(private val sink: BufferedSink2) : BufferedSink {

    /**
     * Returns this sink's internal buffer.
     */
    override val buffer = Buffer()

    /**
     * Set only by close; once true, every write, emitCompleteSegments and flush fails its check,
     * and a second close returns at once.
     */
    private var closed: Boolean = false

    @Throws(IOException::class)
    override fun write(source: Buffer, byteCount: Long) {
        check(!closed) { "closed" }
        buffer.write(source, byteCount)
        // The emit result is dropped because this overload returns Unit.
        emitCompleteSegments()
    }

    @Throws(IOException::class)
    override fun write(byteString: ByteString) : BufferedSink {
        check(!closed) { "closed" }
        buffer.write(byteString)
        return emitCompleteSegments()
    }

    override fun write(source: ByteArray): BufferedSink {
        check(!closed) { "closed" }
        buffer.write(source)
        return emitCompleteSegments()
    }

    override fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.write(source, offset, byteCount)
        return emitCompleteSegments()
    }

    override fun write(source: ByteBuffer): Int {
        check(!closed) { "closed" }
        // Keeps the buffer's own result so the caller still gets it after the emit.
        val result = buffer.write(source)
        emitCompleteSegments()
        return result
    }

    @Throws(IOException::class)
    override fun emitCompleteSegments(): BufferedSink {
        check(!closed) { "closed" }
        // A trailing partial segment stays buffered, so while less than one segment is held
        // byteCount is 0 and nothing is written.
        val byteCount = buffer.completeSegmentByteCount()
        if (byteCount > 0) sink.write(buffer, byteCount)
        return this
    }

    override fun writeUtf8(string: String): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeUtf8(string)
        return emitCompleteSegments()
    }

    override fun writeDecimalLong(value: Long): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeDecimalLong(value)
        return emitCompleteSegments()
    }

    override fun writeByte(value: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeByte(value)
        return emitCompleteSegments()
    }

    override fun writeShort(value: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeShort(value)
        return emitCompleteSegments()
    }

    override fun writeInt(value: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeInt(value)
        return emitCompleteSegments()
    }

    override fun writeLong(value: Long): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeLong(value)
        return emitCompleteSegments()
    }

    override fun flush() {
        check(!closed) { "closed" }

        // An empty buffer skips the write but still flushes the sink below.
        if (buffer.size > 0L) {
            sink.write(buffer, buffer.size)
        }
        sink.flush()
    }

    override val isOpen: Boolean
        get() = !closed

    @Throws(IOException::class)
    override fun close() {
        if (closed) return

        // Emit buffered data to the underlying sink. If this fails, we still need
        // to close the sink.
        var thrown: Throwable? = null
        try {
            if (buffer.size > 0L) {
                sink.write(buffer, buffer.size)
            }
        } catch (e: Throwable) {
            thrown = e
        }

        // The sink is closed even if writing the buffered bytes threw.
        try {
            sink.close()
        } catch (e: Throwable) {
            // Keeps the first failure, so a write error wins over a later close error.
            if (thrown == null) thrown = e
        }

        // Set before rethrowing, so a failed close still leaves this sink closed and a repeat
        // close returns without writing.
        closed = true
        if (thrown != null) throw thrown
    }

    /**
     * Shares the wrapped sink's timeout.
     */
    override fun timeout(): Timeout = sink.timeout()

    override fun toString() = "buffer($sink)"
}
