/*
 * Models the fixed header that opens a PHD message, pairing an ApduType with the byte length of
 * the body after it. toByteArray writes the type's code and then the length, each as a 2-byte
 * ByteArray joined by concat. equals and hashCode compare both fields, so two headers match only
 * when type and length both agree.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

import java.io.Serializable;
import java.util.Objects;

/**
 * APDU header of a PHD message: the APDU type and the length of what follows, 2 bytes each.
 */
public class ApduChoice implements Serializable {
    public final ApduType type;
    public final int length;

    public ApduChoice(ApduType type, int length) {
        this.type = type;
        this.length = length;
    }

    public ByteArray toByteArray() {
        return ByteArray.fromInt(type.code, 2).concat(ByteArray.fromInt(length, 2));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApduChoice that = (ApduChoice) o;
        return type == that.type && length == that.length;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, length);
    }

    @Override
    public String toString() {
        return "ApduChoice{type=" + type + ", length=" + length + '}';
    }
}
