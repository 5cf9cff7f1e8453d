/*
 * Adapts Android NFC tags to NfcOsFunctions. openSession wraps the tag's NfcV handle in an
 * NfcVSession, whose methods pass connect, transceive and close straight to that handle; getUid
 * returns the tag's id bytes.
 */
package unnamed;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import java.io.IOException;

/**
 * NfcOsFunctions over Android's NFC-V (ISO 15693) technology, the one the glucose sensor offers.
 */
public class AndroidNfcOsFunctions implements NfcOsFunctions {

    @Override
    public Session openSession(Tag tag) {
        NfcV nfcV = NfcV.get(tag);
        // NfcV.get gives null when the tag lacks NFC-V, so the session is null too.
        return nfcV == null ? null : new NfcVSession(nfcV);
    }

    @Override
    public byte[] getUid(Tag tag) {
        return tag.getId();
    }

    public static class NfcVSession implements Session {
        public final NfcV nfcV;

        public NfcVSession(NfcV nfcV) {
            this.nfcV = nfcV;
        }

        @Override
        public void connect() throws IOException {
            nfcV.connect();
        }

        @Override
        public byte[] transceive(byte[] payload) throws IOException {
            return nfcV.transceive(payload);
        }

        @Override
        public void reset() throws IOException {
            // Reset drops the connection and then opens it again on the same handle.
            nfcV.close();
            nfcV.connect();
        }

        @Override
        public void close() throws IOException {
            nfcV.close();
        }
    }
}
