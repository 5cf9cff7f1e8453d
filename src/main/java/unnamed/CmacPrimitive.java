/*
 * CMAC primitive holding a key, whose factory method builds a CmacImpl from a given key and
 * counter.
 */
package unnamed;

import java.security.InvalidKeyException;

public final class CmacPrimitive extends CmacBase {
    public CmacPrimitive(byte[] key) throws InvalidKeyException {
        super(key);
    }

    @Override
    public CmacInstance newInstance(byte[] key, int counter) throws InvalidKeyException {
        return new CmacImpl(key, counter);
    }
}
