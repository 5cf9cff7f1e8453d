/*
 * A Supplier of the exception for a missing attribute: each get builds a new IllegalStateException
 * whose message names the attribute by its string form.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcPartObj;

import java.util.function.Supplier;

public final class MissingAttributeSupplier implements Supplier<IllegalStateException> {
    public final MdcPartObj attribute;

    public MissingAttributeSupplier(MdcPartObj attribute) {
        this.attribute = attribute;
    }

    @Override
    public IllegalStateException get() {
        return new IllegalStateException("Missing attribute " + attribute);
    }
}
