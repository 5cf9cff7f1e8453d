/*
 * Maps action codes read from a payload to named actions, falling back to UNKNOWN, and writes them
 * back as two bytes.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;

public enum ActionType {
    MDC_ACT_SEG_TRIG_XFER(3100),
    MDC_ACT_SEG_GET_INFO(3085),
    UNKNOWN(0);
    private final int code;

    ActionType(int code) {
        this.code = code;
    }

    public static ActionType fromCode(int code) {
        for (ActionType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        // Code 0 also lands here, since UNKNOWN carries 0.
        return UNKNOWN;
    }

    /**
     * Encodes the code in 2 bytes, so UNKNOWN encodes 0.
     */
    public ByteArray toByteArray() {
        return ByteArray.fromInt(code, 2);
    }
}
