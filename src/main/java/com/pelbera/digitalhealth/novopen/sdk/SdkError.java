/*
 * Unchecked SDK failure tagged with a Code. Two errors are equal whenever their codes match,
 * whatever their message or cause. getDetailedMessage walks nested SdkError causes into one
 * readable text.
 */
package com.pelbera.digitalhealth.novopen.sdk;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

import java.util.Objects;

@SuppressWarnings("serial")
public class SdkError extends RuntimeException {
    public enum Code {
        TAG_LOST,
        FILTER_DOES_NOT_MATCH,
        NOT_A_NOVO_PEN,
        DOSE_LOG_NOT_AVAILABLE,
        FAILED_LOADING_REGISTERED_NOVO_PENS,
        REGISTERED_NOVO_PENS_NOT_LOADED,
        UNKNOWN_SYSTEM_ID,
        FAILED_DELETING_STORAGE,
        UNKNOWN,
        APDU_EXCEPTION,
        SAVING_NOVO_PEN_FAILED,
        DELETING_NOVO_PEN_FAILED,
        UNSUPPORTED_FIRMWARE_VERSION,
        ALREADY_REGISTERED
    }

    private final Code code;

    /**
     * Passing a null cause fixes the cause as absent, so initCause cannot add one later.
     */
    public SdkError(String message, Code code) {
        super(message, null);
        this.code = code;
    }


    public SdkError(String message, Throwable cause, Code code) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Wrapping an ApduException always sets the code to APDU_EXCEPTION.
     */
    public SdkError(String message, ApduException cause) {
        super(message, cause);
        this.code = Code.APDU_EXCEPTION;
    }

    public Code getCode() {
        return code;
    }

    /**
     * Builds "Code: X, message: Y" for each level, recursing into SdkError causes; any other cause
     * adds one line with its simple class name and message, and the chain stops there.
     */
    public String getDetailedMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("Code: ").append(code).append(", message: ").append(getMessage()).append("\n");
        Throwable cause = getCause();
        if (cause instanceof SdkError) {
            sb.append("Caused by\n");
            SdkError ce = (SdkError) cause;
            sb.append(ce.getDetailedMessage());
        } else if (cause != null) {
            sb.append("Caused by\n");
            sb.append(cause.getClass().getSimpleName()).append(": ").append(cause.getMessage());
        }
        return sb.toString();
    }

    /**
     * Compares only the exact class and the code, which keeps it consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || SdkError.class != o.getClass()) {
            return false;
        }
        SdkError sdkError = (SdkError) o;
        return code == sdkError.code;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code);
    }
}
