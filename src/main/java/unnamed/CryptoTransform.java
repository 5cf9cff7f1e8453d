/*
 * Transforms bytes from a given offset, possibly failing with a security exception.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface CryptoTransform {
    byte[] process(byte[] input, int offset) throws GeneralSecurityException;
}
