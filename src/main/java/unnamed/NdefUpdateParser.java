/*
 * Wraps the reply payload as it is in an ApduCommand2; the shared INSTANCE holds no state.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

public final class NdefUpdateParser implements ApduResponseParser<ApduCommand2> {
    public static final NdefUpdateParser INSTANCE = new NdefUpdateParser();

    @Override
    public ApduCommand2 parse(byte[] payload) throws ApduException {
        return new ApduCommand2(payload);
    }
}
