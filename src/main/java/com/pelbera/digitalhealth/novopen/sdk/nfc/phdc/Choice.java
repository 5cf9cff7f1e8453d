/*
 * Holds a choice type and length pair as plain ints, compared by value and written out as four
 * bytes.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

import java.io.Serializable;
import java.util.Objects;

public class Choice implements Serializable {
    public final int type;
    public final int length;

    public Choice(int type, int length) {
        this.type = type;
        this.length = length;
    }

    public ByteArray toByteArray() {
        // Type comes first, then length, each as a 2-byte value, so Choice(0x0107, 4) yields four
        // bytes.
        return ByteArray.fromInt(type, 2).concat(ByteArray.fromInt(length, 2));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Choice choice = (Choice) o;
        return type == choice.type &&
                length == choice.length;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, length);
    }

    @Override
    public String toString() {
        // Both fields print as hex without a prefix, so type 0x0107 prints as 107 and length 10 as
        // a.
        return "Choice{" +
                "type=" + Integer.toHexString(type) +
                ", length=" + Integer.toHexString(length) +
                '}';
    }
}
