package unnamed;

import android.nfc.Tag;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads and writes the glucose sensor, an NFC-V tag, with ISO 15693 commands (high data rate
 * flag 0x02): read multiple blocks (0x23, 8-byte blocks) and the sensor's custom commands, which
 * carry manufacturer code 0x07: get patch info (0xA1), activation and streaming commands the
 * data processing gives. Each call is one session; a failed exchange is tried again after a
 * reset. A reply whose first byte has the error flag (0x01) fails the call. Calls return null or
 * false on failure.
 */
public class NfcRepository {
    public static final int BLOCK_SIZE = 8;
    public static final int MAX_BLOCKS_PER_READ = 3;
    public static final int ATTEMPTS = 3;

    public final NfcOsFunctions nfc;
    public volatile boolean cancelled = false;

    public NfcRepository(NfcOsFunctions nfc) {
        this.nfc = nfc;
    }

    /**
     * Starts a scan: a cancel from an earlier scan no longer applies.
     */
    public byte[] readPatchInfo(Tag tag) {
        cancelled = false;
        byte[][] replies = exchange(tag, new byte[]{0x02, (byte) 0xA1, 0x07});
        return replies == null ? null : Arrays.copyOfRange(replies[0], 1, replies[0].length);
    }

    public byte[] readUid(Tag tag) {
        return nfc.getUid(tag);
    }

    /**
     * Reads numberOfBytes from startAddress, whole blocks at a time.
     */
    public byte[] readRegion(Tag tag, int startAddress, int numberOfBytes) {
        int firstBlock = startAddress / BLOCK_SIZE;
        int lastBlock = (startAddress + numberOfBytes - 1) / BLOCK_SIZE;
        int commandCount = (lastBlock - firstBlock) / MAX_BLOCKS_PER_READ + 1;
        byte[][] commands = new byte[commandCount][];
        for (int i = 0; i < commandCount; i++) {
            int block = firstBlock + i * MAX_BLOCKS_PER_READ;
            int blocks = Math.min(MAX_BLOCKS_PER_READ, lastBlock - block + 1);
            commands[i] = new byte[]{0x02, 0x23, (byte) block, (byte) (blocks - 1)};
        }
        byte[][] replies = exchange(tag, commands);
        if (replies == null) {
            return null;
        }
        byte[] blocks = new byte[(lastBlock - firstBlock + 1) * BLOCK_SIZE];
        int filled = 0;
        for (byte[] reply : replies) {
            System.arraycopy(reply, 1, blocks, filled, reply.length - 1);
            filled += reply.length - 1;
        }
        int offset = startAddress - firstBlock * BLOCK_SIZE;
        return Arrays.copyOfRange(blocks, offset, offset + numberOfBytes);
    }

    /**
     * Sends a command the data processing built. The sensor answers with its streaming
     * authentication data and its Bluetooth address, copied into response and challenge.
     */
    public boolean sendCommand(Tag tag, byte[] command, byte[] response, byte[] challenge) {
        byte[][] replies = exchange(tag, command);
        if (replies == null) {
            return false;
        }
        byte[] reply = replies[0];
        int responseLength = Math.max(0, Math.min(response.length, reply.length - 1));
        System.arraycopy(reply, 1, response, 0, responseLength);
        int challengeLength = Math.max(0, Math.min(challenge.length, reply.length - 1 - response.length));
        System.arraycopy(reply, 1 + response.length, challenge, 0, challengeLength);
        return true;
    }

    /**
     * Starts the sensor with the activation command, its payload and, where the sensor needs it,
     * the reader's information.
     */
    public boolean activate(Tag tag, byte command, byte[] payload, byte[] readerInfo) {
        int readerInfoLength = readerInfo == null ? 0 : readerInfo.length;
        byte[] activation = new byte[3 + payload.length + readerInfoLength];
        activation[0] = 0x02;
        activation[1] = command;
        activation[2] = 0x07;
        System.arraycopy(payload, 0, activation, 3, payload.length);
        if (readerInfo != null) {
            System.arraycopy(readerInfo, 0, activation, 3 + payload.length, readerInfoLength);
        }
        return exchange(tag, activation) != null;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Runs the commands in one session and returns their replies, or null when the tag cannot be
     * reached, a command fails every attempt, or the scan was cancelled.
     */
    public byte[][] exchange(Tag tag, byte[]... commands) {
        NfcOsFunctions.Session session = nfc.openSession(tag);
        if (session == null) {
            return null;
        }
        try {
            session.connect();
            byte[][] replies = new byte[commands.length][];
            for (int i = 0; i < commands.length; i++) {
                replies[i] = transceive(session, commands[i]);
                if (replies[i] == null) {
                    return null;
                }
            }
            return replies;
        } catch (IOException e) {
            Logger.warn("NFC session failed: %s", e.getMessage());
            return null;
        } finally {
            try {
                session.close();
            } catch (IOException e) {
                Logger.warn("NFC close failed: %s", e.getMessage());
            }
        }
    }

    public byte[] transceive(NfcOsFunctions.Session session, byte[] command) throws IOException {
        for (int attempt = 1; attempt <= ATTEMPTS; attempt++) {
            if (cancelled) {
                return null;
            }
            try {
                byte[] reply = session.transceive(command);
                if (reply == null || reply.length == 0 || (reply[0] & 0x01) != 0) {
                    return null;
                }
                return reply;
            } catch (IOException e) {
                if (attempt == ATTEMPTS) {
                    throw e;
                }
                session.reset();
            }
        }
        return null;
    }
}
