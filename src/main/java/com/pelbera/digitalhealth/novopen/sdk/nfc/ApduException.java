/*
 * Checked exception for a failed APDU exchange that carries status bytes; the cause-based
 * constructor stores an empty array for them.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc;

public class ApduException extends Exception {
    private final ByteArray statusBytes;

    public ApduException(String message, ByteArray statusBytes) {
        super(message);
        this.statusBytes = statusBytes;
    }

    public ApduException(String message, Throwable cause) {
        super(message, cause);
        statusBytes = ByteArray.of();
    }
}
