/*
 * Adapts an okio ByteString into an OkHttp request body that reports its byte length and optional
 * media type.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.ByteString

class ByteStringBody(
    val data: ByteString,
    val contentType: MediaType?
) : RequestBody() {
    override fun writeTo(sink: BufferedSink) {
        sink.write(data)
    }

    override fun contentLength(): Long = data.size.toLong()

    override fun contentType(): MediaType? = contentType
}
