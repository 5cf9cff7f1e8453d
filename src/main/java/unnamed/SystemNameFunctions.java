package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.file.MDSAttributeResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ProductSpecification;

import java.util.function.Function;

public final class SystemNameFunctions {
    /**
     * The product specification value of the MDS attributes, or null when the pen reports no
     * product specification.
     */
    public static final Function<MDSAttributeResponse, String> SYSTEM_NAME = response -> {
        ProductSpecification specification = response.getAttributes().getProductSpecification();
        return specification == null ? null : specification.getProductSpecValue();
    };

    private SystemNameFunctions() {
    }
}
