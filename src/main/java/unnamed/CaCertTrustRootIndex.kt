/*
 * Indexes CA certificates by subject name so that a certificate's issuer can be found and checked.
 * The constructor groups the given certificates into sets keyed by subject. A lookup takes the set
 * for the certificate's issuer name and returns the first CA whose public key verifies the
 * signature.
 */
package unnamed

import okhttp3.internal.tls.TrustRootIndex
import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class CaCertTrustRootIndex(
  vararg caCerts: X509Certificate
) : TrustRootIndex {
  private val trustedCertsByPrincipal: Map<X500Principal, Set<X509Certificate>>

  init {
    val map = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()
    for (caCert in caCerts) {
      val principal = caCert.subjectX500Principal
      // Several CAs may share one subject name, so each name maps to a set rather than a single
      // certificate.
      map.getOrPut(principal) { mutableSetOf() }.add(caCert)
    }
    trustedCertsByPrincipal = map
  }

  override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
    val principal = cert.issuerX500Principal
    // An issuer name with no indexed CA returns null without attempting any verification.
    val trustedCerts = trustedCertsByPrincipal[principal] ?: return null
    return trustedCerts.firstOrNull { trustedCa ->
      var signatureValid = true
      try {
        cert.verify(trustedCa.publicKey)
      } catch (e: Exception) {
        // Signature verification failure.
        signatureValid = false
      }
      signatureValid
    }
  }

  override fun equals(other: Any?): Boolean =
    other === this ||
      (other is CaCertTrustRootIndex &&
        other.trustedCertsByPrincipal == trustedCertsByPrincipal)

  override fun hashCode(): Int = trustedCertsByPrincipal.hashCode()
}
