/*
 * Creates key objects by wrapping the given KeyFormat in a KeyFormatWrapper, and reports KeyObject
 * as its key class.
 */
package unnamed;

import java.security.GeneralSecurityException;

public class KeyTypeFactory implements KeyObjectFactory {

    @Override
    public Class<KeyObject> getKeyClass() { return KeyObject.class; }

    @Override
    public Object newKey(KeyFormat keyFormat) throws GeneralSecurityException {
        return new KeyFormatWrapper(keyFormat);
    }

}
