/*
 * Decodes a response read from an NDEF file's PHD data into fixed header fields and a Status. The
 * constructor hands the raw content to NDEFFile, then reads eight consecutive values with a
 * ByteReader starting at offset 6 of getPhdData(). Three of them are mapped through ChoiceType,
 * ActionType and Status. All fields are final and set once, and only the status is exposed outside
 * toString.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.file;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ActionType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.Choice;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ChoiceType;

import unnamed.ByteReader;

public class TriggerSegmentDataResponse extends NDEFFile {
    private final int invokeId;
    private final Choice choice;
    private final int objectHandle;
    private final ActionType actionType;
    private final int actionInfoArgsLength;
    private final int segmentId;
    private final int responseCode;
    private final Status status;

    public TriggerSegmentDataResponse(ByteArray fileContent) {
        super(fileContent);
        // Each nextValue call consumes the next field, so the statement order below must match the
        // byte order of the payload; moving one line shifts every later field.
        ByteReader fields = new ByteReader(getPhdData(), 6);
        invokeId = fields.nextValue();
        ChoiceType type = ChoiceType.fromCode(fields.nextValue());
        int length = fields.nextValue();
        // The Choice is built from type.code, not the raw value, so an unrecognised choice code
        // such as 0x0999 becomes ChoiceType.unknown and is stored as type 0.
        choice = new Choice(type.code, length);
        objectHandle = fields.nextValue();
        actionType = ActionType.fromCode(fields.nextValue());
        actionInfoArgsLength = fields.nextValue();
        segmentId = fields.nextValue();
        responseCode = fields.nextValue();
        // responseCode keeps the raw value while status maps it, so a code of 5 is kept as 5 but
        // gives Status.UNKNOWN.
        status = Status.fromCode(responseCode);
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TriggerSegmentDataResponse{" + "\n" +
                "invokeId=" + invokeId + "\n" +
                " choice=" + choice + "\n" +
                " objectHandle=" + objectHandle + "\n" +
                " actionType=" + actionType + "\n" +
                " actionInfoArgsLength=" + actionInfoArgsLength + "\n" +
                " segmentId=" + segmentId + "\n" +
                " responseCode=" + responseCode + "\n" +
                " status=" + status +
                "} " + super.toString();
    }

    public enum Status {
        SUCCESS(0),
        SEGMENT_NOT_FOUND(1),
        NO_ACCESS(2),
        SEGMENT_EMPTY(3),
        UNKNOWN_ERROR(9),
        UNKNOWN(-1);

        private final int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * Linear scan over the constants; a code that matches none, and also -1 itself, returns
         * UNKNOWN.
         */
        public static Status fromCode(int code) {
            for (Status value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }
}
