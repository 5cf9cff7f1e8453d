/*
 * Wraps a sink so each write, flush and close runs between the watchdog timeout's enter and exit.
 * Writes are split into chunks, each timed separately, so a large buffer is not timed as one call.
 * An IOException is rethrown as whatever exitWithCause returns, and exit is asked to throw on
 * timeout only after the wrapped call succeeded.
 */
package unnamed

import java.io.IOException

class AsyncTimeoutSink(val timeout: WatchdogTimeout, val sink: BufferedSink2) : BufferedSink2 {
    override fun write(source: Buffer, byteCount: Long) {
        Util.checkOffsetAndCount(source.size, 0L, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            // Each timed write covers at most 64 KiB and ends on a segment boundary
            var bytesToWrite = 0L
            var head = source.head!!
            // With 8192-byte segments and 100000 bytes remaining, eight segments reach 65536 and
            // the loop stops, so 65536 are written; next round 34464 remain, the fifth segment
            // passes that, and the chunk is cut to 34464.
            while (bytesToWrite < 65536L) {
                val size = (head.limit - head.pos).toLong()
                bytesToWrite += size
                if (bytesToWrite < remaining) {
                    head = head.next!!
                } else {
                    bytesToWrite = remaining
                    break
                }
            }

            timeout.enter()
            // Stays false when the call throws, so exit is asked to throw on timeout only for a
            // call that completed.
            var throwOnTimeout = false
            try {
                sink.write(source, bytesToWrite)
                remaining -= bytesToWrite
                throwOnTimeout = true
            } catch (e: IOException) {
                throw timeout.exitWithCause(e)
            } finally {
                timeout.exit(throwOnTimeout)
            }
        }
    }

    override fun flush() {
        timeout.enter()
        var throwOnTimeout = false
        try {
            sink.flush()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw timeout.exitWithCause(e)
        } finally {
            timeout.exit(throwOnTimeout)
        }
    }

    override fun close() {
        timeout.enter()
        var throwOnTimeout = false
        try {
            sink.close()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw timeout.exitWithCause(e)
        } finally {
            timeout.exit(throwOnTimeout)
        }
    }

    override fun timeout(): Timeout = timeout
    override fun toString() = """AsyncTimeout.sink($sink)"""
}
