/*
 * Pairs an attribute id with its raw value bytes and compares both by value.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

import java.io.Serializable;
import java.util.Objects;

public class MdcObjectAttribute implements Serializable {
    /**
     * An unrecognised wire id arrives here as UNKNOWN, so the raw id is not kept.
     */
    private final MdcPartObj id;
    private final ByteArray value;

    public MdcObjectAttribute(MdcPartObj id, ByteArray value) {
        this.id = id;
        this.value = value;
    }

    public MdcPartObj getId() {
        return id;
    }

    public ByteArray getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison; ids are enum constants, so == compares them.
        if (o == null || MdcObjectAttribute.class != o.getClass()) return false;
        MdcObjectAttribute that = (MdcObjectAttribute) o;
        return id == that.id &&
                Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, value);
    }

    @Override
    public String toString() {
        // The value prints in its hex form rather than through ByteArray's own toString.
        return "\n  MdcObjectAttribute{" +
                "id=" + id +
                ", value=" + value.toHexString() +
                '}';
    }
}
