/*
 * Runnable that, under a temporary thread name, asks the push observer about a pushed request. If
 * the observer returns true, it cancels the stream and drops the stream id from the connection's
 * pending push requests.
 */
package unnamed

import okhttp3.internal.http2.ErrorCode
import java.io.IOException

class ResetStreamTask(
    private val taskName: String,
    private val connection: Http2Connection,
    private val streamId: Int,
    private val requestHeaders: List<Any>
) : Runnable {

    override fun run() {
        val thread = java.lang.Thread.currentThread()
        val oldName = thread.name
        thread.name = taskName
        try {
            if (connection.pushObserver.onRequest(streamId, requestHeaders)) {
                try {
                    connection.writer.rstStream(streamId, ErrorCode.CANCEL)
                    // The removal holds the connection's lock while changing the connection's set
                    // of pending push requests.
                    synchronized(connection) {
                        connection.currentPushRequests.remove(streamId)
                    }
                } catch (e: IOException) {
                    // ignore
                }
            }
        } finally {
            // Restores the original name even when the observer throws.
            thread.name = oldName
        }
    }
}
