/*
 * Stateless singleton parser that wraps the raw response bytes of an APDU exchange in a new
 * ApduResponse object.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

public final class ApduParser implements ApduResponseParser {
    public static final ApduParser INSTANCE = new ApduParser();


    @Override
    public final ApduResponse2 parse(byte[] array) throws ApduException {
        ApduMapping<ApduStatus> mapping = ApduMapping.DEFAULT;
        return new ApduResponse(array);
    }
}
