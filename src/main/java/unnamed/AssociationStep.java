package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.response.AgentAssociationRequest;

/**
 * Selects the NDEF file named in the capability container and reads the pen's association
 * request from it.
 */
public class AssociationStep extends NdefFileReader<AgentAssociationRequest> {
    public final ApduResponse capabilities;

    public AssociationStep(ApduResponse capabilities) {
        this.capabilities = capabilities;
    }

    @Override
    public ApduCommand<?> createSelectCommand(IsoDepTransport transport) {
        ReadCommandBuilder<ApduCommand2> builder = ReadCommandBuilder.select("SELECT_NDEF_FILE", ApduCommand2::new);
        builder.offset = ByteArray.ofInts(0, 12);
        // The NDEF file control TLV follows the 7 header bytes of the container: tag, length,
        // then the file id.
        builder.data = capabilities.data.subArray(9, 11);
        return builder.build();
    }

    @Override
    public AgentAssociationRequest parseFile(ByteArray fileData) {
        return new AgentAssociationRequest(fileData);
    }
}
