package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

public final class ApduResponseFactory implements ApduResponseParser {

    public static final ApduResponseFactory INSTANCE = new ApduResponseFactory();


    @Override
    public final ApduResponse parse(final byte[] bytes) throws ApduException {
        ApduDecoder<ApduStatus> decoder = ApduDecoder.DEFAULT;
        // Wraps the bytes without decoding them, so nothing here throws ApduException.
        return new RawApduResponse(bytes);
    }

}
