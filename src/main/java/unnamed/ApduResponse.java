package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

/**
 * Response of a command whose data is taken as it comes (application select, capability
 * container read, PHD messages written to the pen).
 */
public class ApduResponse extends ApduResponse2 {
    public ApduResponse(byte[] response) throws ApduException {
        super(response);
    }
}
