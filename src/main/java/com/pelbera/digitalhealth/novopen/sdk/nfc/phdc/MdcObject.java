/*
 * Represents one object decoded from a payload together with its attributes. parseAttributes walks
 * a run of id, length and value records and keeps them in a list in wire order. It also indexes
 * them by MdcPartObj, then builds a ProductSpecification when the MDC_ATTR_ID_PROD_SPECN attribute
 * is present. getAttribute reads from that index and fails when an id is absent.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.AttributeIdentityFunction;
import unnamed.MissingAttributeSupplier;
import unnamed.ProductSpecificationFunction;

public class MdcObject implements Serializable {
    private final MdcPartObj mdcPartObj;
    private final PartitionNomenclature handle;
    private final int attributesCount;
    private final int attributesLength;
    /**
     * Every parsed attribute in wire order, including repeated ids and UNKNOWN ids.
     */
    private final List<MdcObjectAttribute> attributes;
    /**
     * Holds the first attribute per id, so a lookup here can differ from the list when ids repeat.
     */
    private final Map<MdcPartObj, MdcObjectAttribute> attributesMap;
    /**
     * Null when the object had no product specification attribute.
     */
    private final ProductSpecification productSpecification;

    public MdcObject(MdcPartObj mdcPartObj, PartitionNomenclature handle, int attributesCount, int attributesLength, List<MdcObjectAttribute> attributes, Map<MdcPartObj, MdcObjectAttribute> attributesMap, ProductSpecification productSpecification) {
        this.mdcPartObj = mdcPartObj;
        this.handle = handle;
        this.attributesCount = attributesCount;
        this.attributesLength = attributesLength;
        this.attributes = attributes;
        this.attributesMap = attributesMap;
        this.productSpecification = productSpecification;
    }

    /**
     * Expects data to start at the first attribute record; each record is a 2-byte id, a 2-byte
     * length and that many value bytes. For example, id 2349 with length 3 at the start gives a
     * value from offset 4 up to end index 7, and the next record begins at 7. A count of 0 gives
     * an empty list, an empty map and a null specification.
     */
    public static MdcObject parseAttributes(ByteArray data, MdcPartObj mdcPartObj, PartitionNomenclature handle, int attributesCount, int attributesLength) {
        int offset = 0;
        List<MdcObjectAttribute> attributes = new ArrayList<>();
        for (int i = 0; i < attributesCount; i++) {
            int attrId = data.getShortAt(offset);
            offset += 2;
            int attrLength = data.getShortAt(offset);
            offset += 2;
            int endIndex = offset + attrLength;
            ByteArray attrValue = data.subArray(offset, endIndex);
            offset = endIndex;
            MdcObjectAttribute attribute = new MdcObjectAttribute(
                    MdcPartObj.fromCode(attrId),
                    attrValue
            );
            attributes.add(attribute);
        }
        // On a repeated key the first attribute is kept. That includes two
        // different unrecognised ids, since both become UNKNOWN.
        Map<MdcPartObj, MdcObjectAttribute> attributes_map = attributes.stream().collect(Collectors.toMap(MdcObjectAttribute::getId, AttributeIdentityFunction.FUNCTION, (first, second) -> first));
        // Copying guarantees a HashMap, which is serialisable; Collectors.toMap makes no promise
        // about the type of map it returns.
        Map<MdcPartObj, MdcObjectAttribute> map = new HashMap<>(attributes_map);
        // Built only when the attribute exists; otherwise the specification stays null rather than
        // throwing.
        ProductSpecification productSpecification = Optional.ofNullable(map.get(MdcPartObj.MDC_ATTR_ID_PROD_SPECN))
                .map(ProductSpecificationFunction.FUNCTION)
                .orElse(null);
        return new MdcObject(mdcPartObj, handle, attributesCount, attributesLength, attributes, map, productSpecification);
    }

    /**
     * Returns the value of the first attribute with that id, or throws the exception the
     * MissingAttributeSupplier provides when there is none.
     */
    public ByteArray getAttribute(MdcPartObj mdcPartObj) {
        return Optional.ofNullable(attributesMap.get(mdcPartObj))
                .map(MdcObjectAttribute::getValue)
                .orElseThrow(new MissingAttributeSupplier(mdcPartObj));
    }

    public PartitionNomenclature getHandle() {
        return handle;
    }

    public MdcPartObj getMdcPartObj() {
        return mdcPartObj;
    }

    public ProductSpecification getProductSpecification() {
        return productSpecification;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an instance of a subclass never equals an MdcObject.
        if (o == null || MdcObject.class != o.getClass()) return false;
        MdcObject that = (MdcObject) o;
        return attributesCount == that.attributesCount &&
                attributesLength == that.attributesLength &&
                mdcPartObj == that.mdcPartObj &&
                handle == that.handle &&
                Objects.equals(attributes, that.attributes) &&
                Objects.equals(attributesMap, that.attributesMap) &&
                Objects.equals(productSpecification, that.productSpecification);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mdcPartObj, handle, attributesCount, attributesLength, attributes, attributesMap, productSpecification);
    }

    @Override
    public String toString() {
        // Prints the attribute list only; the index map and product specification are left out.
        return "\nMdcObject{" + "\n" +
                " mdcPartObj=" + mdcPartObj + "\n" +
                " handle=" + handle + "\n" +
                " attributesCount=" + attributesCount + "\n" +
                " attributesLength=" + attributesLength + "\n" +
                " attributes=" + attributes + "\n" +
                '}';
    }
}
