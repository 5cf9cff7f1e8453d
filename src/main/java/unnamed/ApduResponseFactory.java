package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

public final class ApduResponseFactory implements ApduResponseParser {

    public static final ApduResponseFactory INSTANCE = new ApduResponseFactory();


    @Override
    public final ApduCommand3 parse(final byte[] bytes) throws ApduException {
        ApduMapping<ApduStatus> decoder = ApduMapping.DEFAULT;
        // Reads the file length from the response; a response without a status word throws
        // ApduException.
        return new ApduCommand3(bytes);
    }

}
