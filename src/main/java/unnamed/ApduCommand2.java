package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

/**
 * Response of a file select or update: only the status word counts.
 */
public class ApduCommand2 extends ApduResponse2 {
    public ApduCommand2(byte[] response) throws ApduException {
        super(response);
    }
}
