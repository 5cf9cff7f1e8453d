/*
 * Holds an APDU command and its encoded bytes; running it writes one debug line with the command's
 * name and its bytes as hex text.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

/**
 * Logs a command APDU before it is sent.
 */
public final class CommandTracer implements Runnable {
    public final ApduCommand<?> command;
    public final ByteArray bytes;

    public CommandTracer(ApduCommand<?> command, ByteArray bytes) {
        this.command = command;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        Logger.LOG.debug("APDU %s -> %s", command.name, bytes.toHexString());
    }
}
