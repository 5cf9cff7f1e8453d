/*
 * Builds a confirmed action command from the segment information and sends it as a presentation
 * APDU through PhdMessage. The reply bytes are then wrapped in a TriggerSegmentDataResponse.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.SegmentInfoResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.TriggerSegmentDataResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ActionType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ChoiceType;

/**
 * Asks the PM-store to start sending the segment named in the segment information.
 */
public class TriggerSegmentDataStep extends NdefFileReader<TriggerSegmentDataResponse> {
    /**
     * The invoke id placed in this command's data APDU.
     */
    public static final int INVOKE_ID = 3;

    public final SegmentInfoResponse segmentInfo;

    public TriggerSegmentDataStep(SegmentInfoResponse segmentInfo) {
        this.segmentInfo = segmentInfo;
    }

    @Override
    public ApduCommand<?> createSelectCommand(IsoDepTransport transport) {
        // The object handle as two bytes, then the segment-transfer action code, then the instance
        // number as two bytes preceded by its length.
        ByteArray action = ByteArray.fromInt(segmentInfo.getObjectHandle(), 2)
                .concat(ActionType.MDC_ACT_SEG_TRIG_XFER.toByteArray())
                .concat(ByteArray.fromInt(segmentInfo.getInstanceNumber(), 2).withLengthPrefix());
        ByteArray apdu = PhdMessage.dataApdu(INVOKE_ID, ChoiceType.roivCmipConfirmedAction, action);
        return PhdMessage.write("TRIGGER_SEGMENT_DATA", transport, ApduType.PresentationAPDU, apdu);
    }

    @Override
    public TriggerSegmentDataResponse parseFile(ByteArray fileData) {
        // Only wraps the bytes; reading them is left to the response type.
        return new TriggerSegmentDataResponse(fileData);
    }
}
