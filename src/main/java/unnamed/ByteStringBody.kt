package unnamed

import okio.ByteString

class ByteStringBody(
    val data: ByteString,
    val contentType: MediaType?
) : RequestBody() {
    override fun writeTo(sink: BufferedSink) {
        sink.write(data)
    }

    /**
     * Reports the exact byte count that writeTo writes in one call.
     */
    override fun contentLength(): Long = data.size.toLong()

    override fun contentType(): MediaType? = contentType
}
