/*
 * Contract for an adapter that says whether it applies, recognises SSL sockets it handles,
 * configures their TLS and reads their selected protocol.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

interface SocketAdapter {
    fun isSupported(): Boolean

    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    /**
     * Returns true if this adapter handles `sslSocket`.
     */
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    )
}
