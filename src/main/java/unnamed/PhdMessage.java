package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.NDEFFile;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ChoiceType;

/**
 * Builds the PHD messages the manager writes into the pen's NDEF file.
 */
public final class PhdMessage {
    private PhdMessage() {
    }

    /**
     * Body of an IEEE 11073-20601 presentation APDU: the octet-string length, the invoke id
     * and the message choice with its length, then the message.
     */
    public static ByteArray dataApdu(int invokeId, ChoiceType choice, ByteArray message) {
        ByteArray dataApdu = ByteArray.fromInt(invokeId, 2)
                .concat(ByteArray.fromInt(choice.code, 2))
                .concat(message.withLengthPrefix());
        return dataApdu.withLengthPrefix();
    }

    /**
     * The UPDATE BINARY command that writes the APDU as the next PHD message of the session.
     */
    public static ApduCommand<ApduResponse> write(String name, IsoDepTransport transport, ApduType type, ByteArray apdu) {
        ReadCommandBuilder<ApduResponse> builder = ReadCommandBuilder.update(name, ApduResponse::new);
        builder.setFile(new NDEFFile(type, transport.fileId(), apdu));
        return builder.build();
    }
}
