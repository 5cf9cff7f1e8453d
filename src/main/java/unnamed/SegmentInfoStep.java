/*
 * Builds the confirmed-action request that asks the pen's PM-store for segment information, and
 * turns the reply file into a SegmentInfoResponse. createSelectCommand writes the request, and
 * parseFile wraps the returned bytes.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.SegmentInfoResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ActionType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ChoiceType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.PartitionNomenclature;

/**
 * Asks the pen's PM-store for the information of all its segments.
 */
public class SegmentInfoStep extends NdefFileReader<SegmentInfoResponse> {
    public static final SegmentInfoStep INSTANCE = new SegmentInfoStep();

    public static final int INVOKE_ID = 2;
    /** Handle of the PM-store object in the pen's configuration. */
    public static final int PM_STORE_HANDLE = PartitionNomenclature.ExternalNomenclatureReferences.code;
    public static final int ALL_SEGMENTS = 1;

    @Override
    public ApduCommand<?> createSelectCommand(IsoDepTransport transport) {
        // The selection is a 2-byte ALL_SEGMENTS choice followed by a length-prefixed 2-byte zero.
        ByteArray selection = ByteArray.fromInt(ALL_SEGMENTS, 2).concat(ByteArray.fromInt(0, 2).withLengthPrefix());
        // The action body is the 2-byte PM-store handle, then the get-segment-info action type,
        // then the selection, which gets a second length prefix here as the action's argument.
        ByteArray action = ByteArray.fromInt(PM_STORE_HANDLE, 2)
                .concat(ActionType.MDC_ACT_SEG_GET_INFO.toByteArray())
                .concat(selection.withLengthPrefix());
        ByteArray apdu = PhdMessage.dataApdu(INVOKE_ID, ChoiceType.roivCmipConfirmedAction, action);
        return PhdMessage.write("GET_SEGMENT_INFO", transport, ApduType.PresentationAPDU, apdu);
    }

    @Override
    public SegmentInfoResponse parseFile(ByteArray fileData) {
        return new SegmentInfoResponse(fileData);
    }
}
