/*
 * Checks the last two bytes of a response before anyone uses it: run() returns normally on success
 * and otherwise throws ApduException carrying the bytes that failed.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;
import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

/**
 * Checks a raw response APDU: it must end in the status word 90 00.
 */
public final class ResponseChecker {
    public final byte[] response;

    public ResponseChecker(byte[] response) {
        this.response = response;
    }

    public void run() throws ApduException {
        // A null or one-byte response has no room for a status word; checking first keeps subArray
        // from getting a negative start. A null response is reported with an empty array.
        if (response == null || response.length < 2) {
            throw new ApduException("Response too short for a status word",
                    response == null ? ByteArray.of() : ByteArray.of(response));
        }
        ByteArray statusBytes = ByteArray.of(response).subArray(response.length - 2, response.length);
        // The two status bytes are read as one integer and looked up in the default mapping.
        ApduStatus status = ApduMapping.DEFAULT.get(statusBytes.toInt());
        if (status != ApduStatus.SUCCESS) {
            throw new ApduException("Response status " + status + " " + statusBytes.toHexString(), statusBytes);
        }
    }
}
