package standins.sensor;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Stand-in for the glucose sensor, an NFC-V tag, on the tag's side of Android's NFC API. It answers
 * the ISO 15693 commands the app sends from the uid, patch information and memory image the caller
 * gives it: read multiple blocks (0x23), get patch info (0xA1), activate (0xA0: the memory's state
 * byte goes from new to warm-up and its minute counter and slots to 0) and enable streaming (0xA8:
 * authentication data worked out from the uid and the command, with the uid's checksum, and a
 * Bluetooth address taken from the uid; SensorBle is that Bluetooth side). Other commands get an error reply. A tag set not to
 * answer is lost on every exchange.
 */
public class SensorTag {
    public final byte[] uid;
    public final byte[] patchInfo;
    public final byte[] memory;
    public boolean answering = true;
    /** The authentication data given when streaming was enabled (the Bluetooth side checks replies with it). */
    public byte[] streamingKey;

    public SensorTag(byte[] uid, byte[] patchInfo, byte[] memory) {
        this.uid = uid;
        this.patchInfo = patchInfo;
        this.memory = memory;
    }

    /**
     * The Tag Android hands the app when this sensor is tapped.
     */
    public Tag tag() {
        Bundle extras = new Bundle();
        extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
        extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
        Tag tag = Tag.createMockTag(uid, new int[]{TagTechnology.NFC_V}, new Bundle[]{extras}, 0L);
        ShadowNfcV.attach(tag, this);
        return tag;
    }

    public byte[] answer(byte[] command) throws IOException {
        if (!answering) {
            throw new TagLostException("Tag was lost.");
        }
        if (command.length == 4 && command[1] == 0x23) {
            int from = (command[2] & 0xff) * 8;
            int to = from + ((command[3] & 0xff) + 1) * 8;
            if (to > memory.length) {
                return new byte[]{0x01, 0x10};
            }
            return reply(Arrays.copyOfRange(memory, from, to));
        }
        if (command.length >= 3 && command[2] == 0x07) {
            switch (command[1] & 0xff) {
                case 0xA1:
                    return reply(patchInfo);
                case 0xA0:
                    if (memory[0] != 1) {
                        return new byte[]{0x01, 0x0F};
                    }
                    memory[0] = 2;
                    memory[1] = 0;
                    memory[2] = 0;
                    memory[4] = 0;
                    memory[5] = 0;
                    return reply(new byte[0]);
                case 0xA8: {
                    CRC32 crc = new CRC32();
                    crc.update(uid);
                    int checksum = (int) (crc.getValue() & 0xffff);
                    ByteBuffer streaming = ByteBuffer.allocate(18);
                    streamingKey = Arrays.copyOf(sha256(uid, command), 10);
                    streaming.put(streamingKey).put((byte) checksum).put((byte) (checksum >> 8));
                    for (int i = 5; i >= 0; i--) {
                        streaming.put(uid[i]);
                    }
                    return reply(streaming.array());
                }
                default:
                    break;
            }
        }
        return new byte[]{0x01, 0x01};
    }

    private static byte[] reply(byte[] data) {
        byte[] reply = new byte[data.length + 1];
        System.arraycopy(data, 0, reply, 1, data.length);
        return reply;
    }

    static byte[] sha256(byte[] first, byte[] second) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(first);
            digest.update(second);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
