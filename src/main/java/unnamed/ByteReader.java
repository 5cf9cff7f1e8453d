package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

/**
 * Reads big-endian fields one after another from a ByteArray; every read moves position past
 * what it read.
 */
public class ByteReader {
    public final ByteArray data;
    public int position;

    public ByteReader(ByteArray data, int position) {
        this.data = data;
        this.position = position;
    }

    /**
     * The next two bytes, unsigned.
     */
    public int nextValue() {
        int value = data.getShortAt(position);
        position += 2;
        return value;
    }

    /**
     * The next four bytes.
     */
    public int nextInt() {
        int value = data.getIntAt(position);
        position += 4;
        return value;
    }

    public ByteArray nextBytes(int length) {
        if (position + length > data.length()) {
            throw new IllegalStateException("not enough bytes ");
        }
        ByteArray bytes = data.subArray(position, position + length);
        position += length;
        return bytes;
    }
}
