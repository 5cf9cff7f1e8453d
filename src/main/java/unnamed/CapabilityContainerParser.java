/*
 * Turns a response payload into an ApduCommand2 by handing the bytes straight to its constructor.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

public final class CapabilityContainerParser implements ApduResponseParser<ApduCommand2> {
    /**
     * It keeps no state, so one shared instance serves every caller.
     */
    public static final CapabilityContainerParser INSTANCE = new CapabilityContainerParser();

    @Override
    public ApduCommand2 parse(byte[] payload) throws ApduException {
        return new ApduCommand2(payload);
    }
}
