package unnamed;

import android.nfc.Tag;

import java.io.IOException;

/**
 * The operating system's access to an NFC tag: its uid, and sessions that exchange raw commands
 * with it.
 */
public interface NfcOsFunctions {
    /**
     * Returns null when the tag offers no technology this reader can use.
     */
    Session openSession(Tag tag);

    byte[] getUid(Tag tag);

    interface Session {
        void connect() throws IOException;

        byte[] transceive(byte[] payload) throws IOException;

        /**
         * Drops the connection and connects again, after a failed exchange.
         */
        void reset() throws IOException;

        void close() throws IOException;
    }
}
