package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stand-in for the native Gen2 support of the data-processing library (a native library in the
 * product; nothing is loaded here). Sessions are kept per sensor uid; the authentication reply is
 * worked out from the uid, the stored authentication data and the sensor's challenge.
 * Operations: gen2Process1 0 set up, 28960 open a session (returns its handle, -1 when the
 * checksum does not belong to the uid), 29465 stop streaming, 37400 delete a session;
 * gen2Process2 6505 answer an authentication challenge, 773 decode a streamed packet.
 */
public class Gen2Session {
    public final NativeGen2 nativeGen2 = new NativeGen2();
    public final SensorAlgorithm algorithm;

    public Gen2Session(SensorAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void closeSession(int handle) {
        nativeGen2.gen2Process1(37400, handle, null, null);
    }

    public static final class NativeGen2 {
        private final Map<Integer, byte[]> sessions = new HashMap<>();
        private int lastHandle = 0;

        public int gen2Process1(int operation, int value, byte[] first, byte[] second) {
            switch (operation) {
                case 0:
                    sessions.clear();
                    return 0;
                case 28960:
                    if (first == null || (value != -1 && value != checksum(first))) {
                        return -1;
                    }
                    sessions.put(++lastHandle, first.clone());
                    return lastHandle;
                case 29465:
                    return sessions.containsKey(value) && first != null && first.length > 0 && first[0] == 1 ? 1 : 0;
                case 37400:
                    sessions.remove(value);
                    return 0;
                default:
                    return -1;
            }
        }

        public byte[] gen2Process2(int operation, int value, byte[] first, byte[] second) {
            switch (operation) {
                case 6505: {
                    final byte[] uid = sessions.get(value);
                    if (uid == null || first == null || second == null) {
                        return null;
                    }
                    final byte[] reply = new byte[first.length + 17];
                    System.arraycopy(first, 0, reply, 0, first.length);
                    System.arraycopy(sha256(uid, second), 0, reply, first.length, 17);
                    return reply;
                }
                case 773:
                    return first == null ? null : first.clone();
                default:
                    return null;
            }
        }
    }

    /**
     * The 16-bit checksum a sensor's authentication data carries for its uid.
     */
    public static int checksum(byte[] uid) {
        final CRC32 crc = new CRC32();
        crc.update(uid);
        return (int) (crc.getValue() & 0xffff);
    }

    private static byte[] sha256(byte[] first, byte[] second) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(first);
            digest.update(second);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
