/*
 * Holds one product specification entry's type, id and raw value, and renders the value as ASCII
 * text.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

import java.io.Serializable;

public class ProductSpecificationEntry implements Serializable {
    private final int entryType;
    private final int entryId;
    private final ByteArray value;

    public ProductSpecificationEntry(int entryType, int entryId, ByteArray value) {
        this.entryType = entryType;
        this.entryId = entryId;
        this.value = value;
    }

    /**
     * Decodes the value bytes through ByteArray.toAsciiString; entryType and entryId play no part.
     */
    public String getAsciiValue() {
        return value.toAsciiString();
    }

    @Override
    public String toString() {
        // Shows both the raw value and its ASCII reading.
        return "\nProductSpecificationEntry{" + "\n" +
                "entryType=" + entryType + "\n" +
                " entryId=" + entryId + "\n" +
                " value=" + value + "\n" +
                " ascii value=" + value.toAsciiString() +
                '}';
    }
}
