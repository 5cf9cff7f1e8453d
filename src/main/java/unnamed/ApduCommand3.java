package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

public class ApduCommand3 extends ApduResponse {

    /**
     * Read from data during construction, after the super constructor has finished.
     */
    public final int fileLength = data.getShortAt(0);

    public ApduCommand3(byte[] response) throws ApduException {
        super(response);
    }
}
