/*
 * Adapts a java.io.InputStream to the Source interface, reading straight into the sink buffer's
 * tail segment and checking the timeout before each read.
 */
package unnamed

import java.io.IOException
import java.io.InputStream

class InputStreamSource(
    val input: InputStream,
    val timeout: Timeout
) : Source {

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        if (byteCount == 0L) return 0
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }

        try {
            timeout.throwIfReached()
            val tail = sink.writableSegment(1)
            // Requests only what fits in the tail segment. With a limit of 8000 and a byteCount of
            // 500, only 192 bytes are requested.
            val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
            val bytesRead = input.read(tail.data, tail.limit, maxToCopy)
            if (bytesRead == -1) return -1
            tail.limit += bytesRead
            sink.size += bytesRead
            return bytesRead.toLong()
        } catch (e: AssertionError) {
            // Only this recognised AssertionError becomes an IOException, and any other one is
            // rethrown unchanged.
            if (isAndroidGetsocknameError(e)) throw IOException(e)
            throw e
        }

    }

    @Throws(IOException::class)
    override fun close() = input.close()

    override fun timeout() = timeout

    override fun toString() = "source($input)"
}
