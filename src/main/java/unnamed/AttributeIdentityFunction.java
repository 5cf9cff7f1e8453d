/*
 * Returns each MDC object attribute unchanged; the shared FUNCTION instance serves wherever a
 * pass-through Function over attributes is needed.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcObjectAttribute;

import java.util.function.Function;

public final class AttributeIdentityFunction implements Function<MdcObjectAttribute, MdcObjectAttribute> {
    public static final AttributeIdentityFunction FUNCTION = new AttributeIdentityFunction();

    @Override
    public MdcObjectAttribute apply(MdcObjectAttribute attribute) {
        return attribute;
    }
}
