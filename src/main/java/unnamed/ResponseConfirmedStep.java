package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.NDEFFile;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ChoiceType;

/**
 * Confirms the pen's configuration report ("accepted configuration"); the pen answers with an
 * empty PHD message.
 */
public class ResponseConfirmedStep extends NdefFileReader<NDEFFile> {
    public static final ResponseConfirmedStep INSTANCE = new ResponseConfirmedStep();

    /** Invoke id of the pen's configuration report, the first report of an association. */
    public static final int CONFIG_REPORT_INVOKE_ID = 0;
    /** Id of the extended configuration the pen reports. */
    public static final int CONFIG_REPORT_ID = 0x4000;
    public static final int MDC_NOTI_CONFIG = 0x0D1C;
    public static final int ACCEPTED_CONFIG = 0;

    @Override
    public ApduCommand<?> createSelectCommand(IsoDepTransport transport) {
        ByteArray reply = ByteArray.fromInt(CONFIG_REPORT_ID, 2).concat(ByteArray.fromInt(ACCEPTED_CONFIG, 2));
        ByteArray result = ByteArray.fromInt(0, 2) // MDS handle
                .concat(ByteArray.fromInt(0, 4)) // current time
                .concat(ByteArray.fromInt(MDC_NOTI_CONFIG, 2))
                .concat(reply.withLengthPrefix());
        ByteArray apdu = PhdMessage.dataApdu(CONFIG_REPORT_INVOKE_ID, ChoiceType.rorsCmipConfirmedEventReport, result);
        return PhdMessage.write("CONFIG_RESPONSE", transport, ApduType.PresentationAPDU, apdu);
    }

    @Override
    public NDEFFile parseFile(ByteArray fileData) {
        return new NDEFFile(fileData);
    }
}
