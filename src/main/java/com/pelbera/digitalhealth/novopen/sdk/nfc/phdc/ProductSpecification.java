/*
 * Parses a product specification value into its entries and offers one entry as text. The
 * constructor reads a 2-byte count and a 2-byte length. It then reads that many entries of type,
 * id, value length and value, keeping the raw bytes alongside.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductSpecification implements Serializable {
    private final ByteArray productSpec;
    private final int productSpecCount;
    private final int productSpecLength;
    private final List<ProductSpecificationEntry> productSpecEntries;

    public ProductSpecification(ByteArray productSpec) {
        this.productSpec = productSpec;
        int offset = 0;
        productSpecCount = productSpec.getShortAt(offset);
        offset += 2;
        // Stored and printed only; the loop relies on the count and on each entry's own length.
        productSpecLength = productSpec.getShortAt(offset);
        offset += 2;

        productSpecEntries = new ArrayList<>();
        // Each entry takes 6 header bytes plus its value; with a count of 1 and an entry value
        // length of 2, the value spans offset 10 up to end index 12.
        for (int i = 0; i < productSpecCount; i++) {
            int entryType = productSpec.getShortAt(offset);
            offset += 2;
            int entryId = productSpec.getShortAt(offset);
            offset += 2;
            int valueLength = productSpec.getShortAt(offset);
            offset += 2;
            int end = offset + valueLength;
            ByteArray value = productSpec.subArray(offset, end);
            offset = end;
            productSpecEntries.add(new ProductSpecificationEntry(entryType, entryId, value));
        }
    }

    /**
     * Always takes the fourth entry, index 3, whatever its type or id; with three or fewer entries
     * it returns null.
     */
    public String getProductSpecValue() {
        int index = 3;
        return index < productSpecEntries.size()
                ? productSpecEntries.get(index).getAsciiValue()
                : null;
    }

    @Override
    public String toString() {
        return "\nProductSpecification{" + "\n" +
                "productSpec=" + productSpec + "\n" +
                " productSpecCount=" + productSpecCount + "\n" +
                " productSpecLength=" + productSpecLength + "\n" +
                " productSpecEntries=" + productSpecEntries +
                '}';
    }
}
