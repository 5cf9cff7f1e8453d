package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.MDSAttributeResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ChoiceType;

/**
 * Gets all attributes of the pen's MDS object (model, system id, product specification,
 * relative time).
 */
public class MdsAttributesStep extends NdefFileReader<MDSAttributeResponse> {
    public static final int INVOKE_ID = 1;

    @Override
    public ApduCommand<?> createSelectCommand(IsoDepTransport transport) {
        ByteArray get = ByteArray.fromInt(0, 2) // MDS handle
                .concat(ByteArray.fromInt(0, 4)); // empty attribute id list: all attributes
        ByteArray apdu = PhdMessage.dataApdu(INVOKE_ID, ChoiceType.roivCmipGet, get);
        return PhdMessage.write("GET_MDS_ATTRIBUTES", transport, ApduType.PresentationAPDU, apdu);
    }

    @Override
    public MDSAttributeResponse parseFile(ByteArray fileData) {
        return new MDSAttributeResponse(fileData);
    }
}
