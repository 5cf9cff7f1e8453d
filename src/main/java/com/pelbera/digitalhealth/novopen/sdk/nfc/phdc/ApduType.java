package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

/**
 * IEEE 11073-20601 APDU types, the first two bytes of every PHD message.
 */
public enum ApduType {
    AssociationRequest(0xE200),
    AssociationResponse(0xE300),
    ReleaseRequest(0xE400),
    ReleaseResponse(0xE500),
    Abort(0xE600),
    PresentationAPDU(0xE700),
    UNKNOWN(0);

    public final int code;

    ApduType(int code) {
        this.code = code;
    }
}
