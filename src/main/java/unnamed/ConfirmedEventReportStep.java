/*
 * Builds the manager's answer to a pen's association request and sends it as the select command of
 * an NDEF file read; the file read afterwards is parsed as a confirmed event report. The answer
 * echoes the protocol version from the request.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.ConfirmedEventReport;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.response.AgentAssociationRequest;

/**
 * Answers the association request with "accepted, configuration unknown", so the pen sends its
 * configuration as a confirmed event report, which is read back.
 */
public class ConfirmedEventReportStep extends NdefFileReader<ConfirmedEventReport> {
    public static final int ACCEPTED_UNKNOWN_CONFIG = 3;
    public static final int DATA_PROTO_ID_20601 = 0x5079;
    public static final int ENCODING_MDER = 0x8000;
    public static final int NOMENCLATURE_VERSION = 0x80000000;
    public static final int SYSTEM_TYPE_MANAGER = 0x80000000;
    public static final ByteArray MANAGER_SYSTEM_ID = ByteArray.ofInts(0x54, 0x44, 0x41, 0x50, 0x50, 0x00, 0x00, 0x01);

    /**
     * Supplies the protocol version that the response echoes.
     */
    public final AgentAssociationRequest request;

    public ConfirmedEventReportStep(AgentAssociationRequest request) {
        this.request = request;
    }

    @Override
    public ApduCommand<?> createSelectCommand(IsoDepTransport transport) {
        // The protocol info fields have fixed order and widths: 4, 2, 4, 4 and 4 bytes, the
        // length-prefixed system id, then 2, 4 and 4 bytes. Reordering or resizing any field
        // shifts every field after it.
        ByteArray protocolInfo = ByteArray.fromInt(request.getProtocolVersion(), 4)
                .concat(ByteArray.fromInt(ENCODING_MDER, 2))
                .concat(ByteArray.fromInt(NOMENCLATURE_VERSION, 4))
                .concat(ByteArray.fromInt(0, 4)) // functional units
                .concat(ByteArray.fromInt(SYSTEM_TYPE_MANAGER, 4))
                .concat(MANAGER_SYSTEM_ID.withLengthPrefix())
                .concat(ByteArray.fromInt(0, 2)) // manager configuration response
                .concat(ByteArray.fromInt(0, 4)) // data request mode capabilities
                .concat(ByteArray.fromInt(0, 4)); // empty option list
        // The outer response is a 2-byte result, a 2-byte data protocol id, and then the protocol
        // info with its own length prefix.
        ByteArray response = ByteArray.fromInt(ACCEPTED_UNKNOWN_CONFIG, 2)
                .concat(ByteArray.fromInt(DATA_PROTO_ID_20601, 2))
                .concat(protocolInfo.withLengthPrefix());
        return PhdMessage.write("ASSOCIATION_RESPONSE", transport, ApduType.AssociationResponse, response);
    }

    @Override
    public ConfirmedEventReport parseFile(ByteArray fileData) {
        return new ConfirmedEventReport(fileData);
    }
}
