package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.SegmentResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ChoiceType;

/**
 * Builds the manager's answer to a segment data event: the segment, entry index and count of
 * the segment response and the event status (statusHigh << 8 | statusLow). The manager-confirm
 * bit 0x0080 asks the pen for the entries from that index on; an answer without it ends the
 * transfer.
 */
public class NdefSegmentBuilder {
    public static final int MDC_NOTI_SEGMENT_DATA = 0x0D21;

    public final SegmentResponse segment;
    public final int statusHigh;
    public final int statusLow;

    public NdefSegmentBuilder(SegmentResponse segment, int statusHigh, int statusLow) {
        this.segment = segment;
        this.statusHigh = statusHigh;
        this.statusLow = statusLow;
    }

    public ByteArray build() {
        ByteArray result = ByteArray.fromInt(segment.getSegmentId(), 2)
                .concat(ByteArray.fromInt(segment.getEntryIndex(), 4))
                .concat(ByteArray.fromInt(segment.getEntriesCount(), 4))
                .append2(statusHigh, statusLow);
        ByteArray report = ByteArray.fromInt(segment.getObjHandle(), 2)
                .concat(ByteArray.fromInt(0, 4)) // current time
                .concat(ByteArray.fromInt(MDC_NOTI_SEGMENT_DATA, 2))
                .concat(result.withLengthPrefix());
        return PhdMessage.dataApdu(segment.getInvokeId(), ChoiceType.rorsCmipConfirmedEventReport, report);
    }
}
