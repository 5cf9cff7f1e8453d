package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;
import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

/**
 * A response APDU: the data bytes and the two status bytes SW1 SW2 that end it.
 */
public class ApduResponse2 {
    public final ByteArray data;
    public final ByteArray statusBytes;

    public ApduResponse2(byte[] response) throws ApduException {
        if (response == null || response.length < 2) {
            throw new ApduException("Response too short for a status word",
                    response == null ? ByteArray.of() : ByteArray.of(response));
        }
        ByteArray bytes = ByteArray.of(response);
        this.data = bytes.subArray(0, response.length - 2);
        this.statusBytes = bytes.subArray(response.length - 2, response.length);
    }
}
