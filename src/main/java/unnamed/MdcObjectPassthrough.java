package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.file.ConfirmedEventReport;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcObject;

import java.util.function.Function;

/**
 * Function that returns the given {@link MdcObject} unchanged.
 */
public final class MdcObjectPassthrough implements Function<MdcObject, MdcObject> {

    /**
     * Stateless, so one shared instance serves every caller.
     */
    public final static MdcObjectPassthrough INSTANCE = new MdcObjectPassthrough();

    @Override
    public final MdcObject apply(MdcObject o) {
        // Throws ClassCastException for anything that is not an MdcObject.
        MdcObject mdcObject = (MdcObject) o;
        // Reading the static field makes sure ConfirmedEventReport is initialized.
        int ignored = ConfirmedEventReport.ZERO;
        return mdcObject;
    }
}
