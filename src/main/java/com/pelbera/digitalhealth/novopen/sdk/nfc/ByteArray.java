/*
 * Wraps a byte array for big-endian integer encoding and decoding, slicing, joining and text
 * output. Operations build a new ByteArray rather than changing this one, and toBytes returns a
 * copy. Only the constructor with copy false shares the caller's array.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ByteArray implements Serializable {
    private final byte[] mBytes;
    public static final char[] BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();

    /**
     * With copy false the caller's array is kept as is, so later writes to it show through; the
     * factory methods here pass only arrays they have just created.
     */
    public ByteArray(boolean copy, byte... mBytes) {
        if (mBytes == null) {
            throw new IllegalArgumentException("mBytes can not be null");
        }
        if (copy) {
            byte[] newCopy = new byte[mBytes.length];
            System.arraycopy(mBytes, 0, newCopy, 0, newCopy.length);
            this.mBytes = newCopy;
        } else {
            this.mBytes = mBytes;
        }

    }

    public static ByteArray of(byte... bytes) {
        return new ByteArray(true, bytes);
    }

    /**
     * Each int keeps only its low 8 bits, so 255 becomes the byte -1 and 256 becomes 0.
     */
    public static ByteArray ofInts(int... ints) {
        byte[] byteArray = new byte[ints.length];
        for (int i = 0; i < ints.length; i++) {
            byteArray[i] = (byte) ints[i];
        }
        return new ByteArray(false, byteArray);
    }

    /**
     * Encodes i big-endian and keeps its last requestedNumInts bytes, e.g. fromInt(258, 2) gives
     * [0x01, 0x02]. A size of 0 gives the same [0x01, 0x02] for 258, and 0 encoded that way gives
     * an empty array.
     */
    public static ByteArray fromInt(int i, int requestedNumInts) {
        if (requestedNumInts > 4) {
            throw new IllegalArgumentException("size should be between 1 and 4");
        }
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
        buffer.putInt(i);
        byte[] bytes = buffer.array();
        int startCopy = bytes.length - requestedNumInts;
        // a size of 0 strips the leading zero bytes
        if (requestedNumInts == 0) {
            for (int j = 0; j < bytes.length; j++) {
                if (bytes[j] != 0) {
                    startCopy = j;
                    break;
                }
            }
        }

        return ByteArray.of(bytes).subArray(startCopy, bytes.length);
    }

    public int toInt() {
        if (mBytes.length > 4) {
            throw new IllegalStateException("cannot create big endian on array greater than 4");
        }
        return toIntOfLength(mBytes.length);
    }

    /**
     * Reads the last length bytes as a big-endian number by recursion. For [1, 2, 3] and length 3
     * it gives (1<<16)|(2<<8)|3 = 66051; with four bytes, a top byte of 0x80 or more yields a
     * negative int.
     */
    public final int toIntOfLength(int length) {
        if (length == 0) {
            return 0;
        }
        int offset = mBytes.length - length;
        if (length == 1) {
            return getUnsignedByteAt(offset);
        }
        return (getUnsignedByteAt(offset) << ((length - 1) * 8)) | toIntOfLength(length - 1);
    }

    public int getIntAt(int offset) {
        if (offset < 0) {
            throw new IllegalStateException("offset can not be negative");
        }
        if (mBytes.length < (offset + 4)) {
            throw new IllegalStateException("not enough bytes ");
        }
        ByteArray byteArray = new ByteArray(false, Arrays.copyOfRange(mBytes, offset, offset + 4));
        return byteArray.toInt();
    }

    /**
     * Two zero bytes go in front, so the result is the unsigned value 0 to 65535; e.g. the bytes
     * 0xFF 0xFE give 65534.
     */
    public int getShortAt(int offset) {
        if (offset < 0) {
            throw new IllegalStateException("offset can not be negative");
        }
        if (mBytes.length < (offset + 2)) {
            throw new IllegalStateException("not enough bytes ");
        }
        ByteBuffer shortBuffer = ByteBuffer.wrap(new byte[]{0, 0, mBytes[offset], mBytes[offset + 1]});
        return shortBuffer.order(ByteOrder.BIG_ENDIAN).getInt();
    }

    public int getUnsignedByteAt(int offset) {
        return mBytes[offset] & 0xFF;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || ByteArray.class != o.getClass())
            return false;
        ByteArray byteArray = (ByteArray) o;
        return Arrays.equals(mBytes, byteArray.mBytes);
    }

    /**
     * Returns a new array holding this followed by last; neither input changes.
     */
    public ByteArray concat(ByteArray last) {
        if (last == null) {
            throw new IllegalArgumentException("last must not be null");
        }
        byte[] newBytes = new byte[mBytes.length + last.mBytes.length];
        System.arraycopy(mBytes, 0, newBytes, 0, mBytes.length);
        System.arraycopy(last.toBytes(), 0, newBytes, mBytes.length, last.mBytes.length);
        return new ByteArray(false, newBytes);
    }

    public ByteArray append2(int... x) {
        return concat(ofInts(x));
    }

    /**
     * Keeps the bytes from index i to the end; an i equal to the length gives an empty array.
     */
    public ByteArray dropFirst(int i) {
        return new ByteArray(false, Arrays.copyOfRange(mBytes, i, mBytes.length));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mBytes);
    }

    public ByteArray subArray(int startCopy, int endCopy) {
        return new ByteArray(false, Arrays.copyOfRange(mBytes, startCopy, endCopy));
    }

    public byte[] toBytes() {
        byte[] copyreturn = new byte[mBytes.length];
        System.arraycopy(mBytes, 0, copyreturn, 0, mBytes.length);
        return copyreturn;
    }

    public int length() {
        return mBytes.length;
    }

    /**
     * Builds the reversed bytes in a fresh array, which of then copies once more.
     */
    public ByteArray reverse() {
        int counter = 0;
        byte[] bytes = new byte[mBytes.length];
        for (int i = mBytes.length - 1; i >= 0; i--) {
            bytes[counter++] = mBytes[i];
        }
        return ByteArray.of(bytes);
    }

    public String toAsciiString() {
        return new String(mBytes, StandardCharsets.US_ASCII);
    }

    public String toBase32String() {
        char[] base32s = new char[mBytes.length];
        for (int i = 0; i < mBytes.length; i++) {
            int unsignedByte = mBytes[i] & 0xFF;
            base32s[i] = BASE32_ALPHABET[unsignedByte];
        }
        return new String(base32s);
    }

    /**
     * Renders text such as [0x01, 0xFF]; Formatter treats negative bytes as unsigned, so -1 prints
     * as FF.
     */
    public String toHexString() {
        String[] hexStrings = new String[mBytes.length];
        for (int i = 0; i < mBytes.length; i++) {
            hexStrings[i] = String.format("0x%02X", mBytes[i]);
        }
        return Arrays.toString(hexStrings);
    }

    /**
     * Prefixes the content with its length as two big-endian bytes, e.g. three bytes become [0x00,
     * 0x03, b0, b1, b2].
     */
    public ByteArray withLengthPrefix() {
        return fromInt(mBytes.length, 2).concat(this);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ByteArray{");
        sb.append("mBytes=").append(Arrays.toString(mBytes));
        sb.append('}');
        return sb.toString();
    }
}
