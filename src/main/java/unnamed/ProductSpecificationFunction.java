/*
 * Maps a raw attribute to a ProductSpecification by handing the attribute's value to its
 * constructor. FUNCTION is a shared instance, which works because the class holds no state.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcObjectAttribute;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ProductSpecification;

import java.util.function.Function;

/**
 * Parses the value of a product specification attribute.
 */
public final class ProductSpecificationFunction implements Function<MdcObjectAttribute, ProductSpecification> {
    public static final ProductSpecificationFunction FUNCTION = new ProductSpecificationFunction();

    @Override
    public ProductSpecification apply(MdcObjectAttribute attribute) {
        return new ProductSpecification(attribute.getValue());
    }
}
