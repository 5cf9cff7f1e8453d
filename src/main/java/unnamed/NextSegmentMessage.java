/*
 * NDEF file exchange step for a segmented transfer. With no SegmentResponse it writes an empty
 * file labelled EMPTY PHD and asks for a 100 ms wait. With one, it advances that response and
 * writes the next segment as a presentation APDU labelled NEXT SEGMENT, with no wait. Bytes read
 * back are parsed as a new SegmentResponse.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.NDEFFile;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.SegmentResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;

/**
 * Represents an NDEF message which sends/reads the next segment of a segmented file.
 */
public class NextSegmentMessage extends NdefFileReader {
    public final SegmentResponse segmentResponse;
    public final long delay;

    public NextSegmentMessage(SegmentResponse segmentResponse) {
        this.segmentResponse = segmentResponse;
        this.delay = segmentResponse == null ? 100 : 0;
    }

    @Override
    public ApduCommand<?> createSelectCommand(IsoDepTransport transport) {
        if (this.segmentResponse == null) {
            // The empty file carries no APDU type and zero bytes, addressed to the same transport
            // file id as the segment path.
            NDEFFile file = new NDEFFile(null, transport.fileId(), ByteArray.of());
            ReadCommandBuilder builder = ReadCommandBuilder.update("EMPTY PHD", ApduCommand2::new);
            builder.setFile(file);
            return builder.build();
        }
        // advance() mutates the held response before building, so every call moves one segment on;
        // calling createSelectCommand twice skips a segment.
        this.segmentResponse.advance();
        ByteArray data = new NdefSegmentBuilder(this.segmentResponse, 128, 128).build();
        NDEFFile file = new NDEFFile(ApduType.PresentationAPDU, transport.fileId(), data);
        ReadCommandBuilder builder = ReadCommandBuilder.update("NEXT SEGMENT", ApduCommand2::new);
        builder.setFile(file);
        return builder.build();
    }

    @Override
    public NDEFFile parseFile(ByteArray data) {
        return new SegmentResponse(data);
    }

    @Override
    public long getWaitMillis() {
        return delay;
    }
}
