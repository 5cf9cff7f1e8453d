package unnamed;

public class StringTableDecoder {
    static {
        // Reads a system property, treating a SecurityException as the property being unset.
        String value = null;
        try {
            value = System.getProperty("kotlin.jvm.serialization.use8to7");
        }
        catch (SecurityException ignored) {}

        "true".equals(value);
    }

    public static byte[] toBytes(String[] stringArr) {
        // An empty array or an empty first string skips the marker check and goes straight to
        // 7-bit decoding.
        if (stringArr.length > 0 && !stringArr[0].isEmpty()) {
            final char marker = stringArr[0].charAt(0);
            if (marker == '\0') {
                // Marker '\0': every char holds one byte as it is
                String[] strings = stripLeadingMarker(stringArr);

                int inLen = 0;
                for (final String str : strings) {
                    inLen += str.length();
                }
                byte[] bytes = new byte[inLen];

                int j = 0;
                for (final String str : strings) {
                    // Empty strings add no bytes; each char is cast to byte, keeping only its low
                    // 8 bits.
                    final int length = str.length() - 1;
                    if (0 <= length) {
                        int i = 0;
                        while (true) {
                            bytes[j++] = (byte)str.charAt(i);
                            if (i == length) {
                                break;
                            }
                            i++;
                        }
                    }
                }
                return bytes;
            }
            if (marker == '\uFFFF') {
                // stripLeadingMarker works on a clone, so the caller's array is not changed.
                stringArr = stripLeadingMarker(stringArr);
            }
        }

        int inLen = 0;
        for (final String str : stringArr) {
            inLen += str.length();
        }
        byte[] bytes = new byte[inLen];

        int j = 0;
        for (final String str : stringArr) {
            final int length = str.length();
            for (int i = 0; i < length; i++) {
                bytes[j++] = (byte)str.charAt(i);
            }
        }

        // Otherwise the chars carry 7 bits each, packed into 8-bit bytes
        for (int i = 0; i < inLen; ++i) {
            final int b = bytes[i];
            // Shifts each value by 127 modulo 128, e.g. char 1 becomes 0 and char 0 becomes 127.
            bytes[i] = (byte) ((0x7F&(b + 127)));
        }

        // Eight 7-bit values give seven bytes, e.g. 16 chars give 14, and 10 chars give 8 with the
        // leftover bits dropped.
        final int outLen = inLen*7/8;
        final byte[] out = new byte[outLen];

        int index = 0;
        int offset = 0;
        int shift = 0;

        // Each output byte takes one input's bits above shift as its low part and the next input's
        // low shift bits as its high part, e.g. out[0] is in[0] plus (in[1] & 1) shifted left 7,
        // and out[6] is in[6] >>> 6 plus in[7] shifted left 1.
        while (offset < outLen) {
            int value     = 0x00FF&bytes[index];
            int lowFF = (value >>> shift);
            index++;

            value         = 0x00FF&bytes[index];
            shift++;
            int highBits  = ((1 << shift) - 1)&value;
            int highFF    = (highBits << (7 - shift+1));
            byte madeByte = (byte) (lowFF + highFF);
            out[offset] = madeByte;
            offset++;

            // After seven outputs the eighth input is fully used, so the index skips it and the
            // cycle restarts.
            if (shift == 7) {
                shift = 0;
                index++;
            }
        }

        return out;
    }

    public static String[] stripLeadingMarker(String[] data) {
        // The array is cloned but not its strings; only slot 0 is replaced, by its text without
        // the first char.
        final String[] newStrings = data.clone();
        newStrings[0] = newStrings[0].substring(1);
        return newStrings;
    }
}
