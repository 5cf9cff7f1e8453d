package com.pelbera.digitalhealth.novopen.sdk.nfc.response;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.NDEFFile;

import unnamed.ByteReader;

/**
 * The association request (AARQ) the pen puts in its NDEF file when a manager connects: the
 * 20601 data protocol information with the pen's protocol version and system id.
 */
public class AgentAssociationRequest extends NDEFFile {

    private final int protocolVersion;
    private final ByteArray systemId;
    private final int devConfigId;

    public AgentAssociationRequest(ByteArray data) {
        super(data);
        ByteReader reader = new ByteReader(getPhdData(), 4); // skip the APDU type and length
        reader.nextInt(); // association version
        reader.nextValue(); // data protocol count
        reader.nextValue(); // data protocol list length
        reader.nextValue(); // data protocol id
        reader.nextValue(); // data protocol info length
        protocolVersion = reader.nextInt();
        reader.nextValue(); // encoding rules
        reader.nextInt(); // nomenclature version
        reader.nextInt(); // functional units
        reader.nextInt(); // system type
        systemId = reader.nextBytes(reader.nextValue());
        devConfigId = reader.nextValue();
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public ByteArray getSystemId() {
        return systemId;
    }

    @Override
    public String toString() {
        return "AgentAssociationRequest{protocolVersion=" + Integer.toHexString(protocolVersion)
                + ", systemId=" + systemId.toHexString()
                + ", devConfigId=" + Integer.toHexString(devConfigId) + "} " + super.toString();
    }
}
