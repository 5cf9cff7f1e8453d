package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcObject;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcPartObj;

import java.util.function.Function;

/**
 * Maps an MDC object to the value of one of its attributes.
 */
public final class ObjectDataMapper implements Function<MdcObject, ByteArray> {
    public final MdcPartObj attribute;

    public ObjectDataMapper(MdcPartObj attribute) {
        this.attribute = attribute;
    }

    @Override
    public ByteArray apply(MdcObject mdcObject) {
        return mdcObject.getAttribute(attribute);
    }
}
