/*
 * Computes a 64-bit table-driven CRC. The static block fills a 256-entry lookup table, update
 * folds each byte into the running crc field, and digest emits the complemented result as 8 bytes,
 * then resets the state for the next message.
 */
package unnamed;

public class Crc64 extends Digest {
    public static final long[] CRC64_TABLE = new long[256];
    public long crc;

    public Crc64() {
        this.digestSize = 8;
        this.algorithm = "CRC64";
        this.crc = -1L;
    }

    static {
        // Each entry is the byte value i shifted right eight times, with the constant XORed in
        // whenever a 1 bit drops off the low end.
        for (int i = 0; i < CRC64_TABLE.length; i++) {
            long value = i;
            for (int bit = 0; bit < 8; bit++) {
                long lowBit = value & 1;
                value >>>= 1;
                if (lowBit == 1) {
                    value ^= -3932672073523589310L;
                }
            }
            CRC64_TABLE[i] = value;
        }
    }

    @Override
    public byte[] digest() {
        long value = ~this.crc;
        // Resetting to -1 lets the same instance start a fresh checksum straight after a digest.
        this.crc = -1L;
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i holds bits 8i to 8i+7, so the lowest byte comes first.
            result[i] = (byte) (value >> (i * 8));
        }
        return result;
    }

    @Override
    public void update(byte[] data, int offset, int length) {
        int end = length + offset;
        while (offset < end) {
            long[] table = CRC64_TABLE;
            byte b = data[offset];
            long current = this.crc;
            // The low byte of crc XOR the input byte picks the table entry; b is sign-extended to
            // int, so the & 255 keeps the index in 0..255.
            this.crc = (current >>> 8) ^ table[((int) current ^ b) & 255];
            offset++;
        }
    }
}
