package unnamed;

import android.nfc.tech.IsoDep;

/**
 * The ISO-DEP link to a pen and the PHD message counter of the session on it.
 */
public class IsoDepTransport {
    public final IsoDep isoDep;
    /**
     * Counter (low nibble of the PHD header) of the last message exchanged. The pen's first
     * message of an association has header 0 and resets it; the pen's answers carry even
     * counts, the messages sent to it odd ones.
     */
    public int messageCount = 0;

    public IsoDepTransport(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    /**
     * PHD header for the next message sent to the pen: the "more data" link control bits and
     * the next counter value, which becomes the current one.
     */
    public int fileId() {
        messageCount = messageCount == 0x0F ? 0 : messageCount + 1;
        return 0x80 | messageCount;
    }
}
