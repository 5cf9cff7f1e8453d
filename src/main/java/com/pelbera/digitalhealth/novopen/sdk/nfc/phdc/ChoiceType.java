/*
 * Names the codes a payload's choice field can carry; fromCode turns a raw code into a constant.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

public enum ChoiceType {
    /**
     * 0x100 is the same value as 0x0100.
     */
    roivCmipEventReport(0x100),
    roivCmipConfirmedEventReport(0x0101),
    roivCmipGet(0x0103),
    roivCmipSet(0x0104),
    roivCmipConfirmedSet(0x0105),
    roivCmipAction(0x0106),
    roivCmipConfirmedAction(0x0107),
    rorsCmipConfirmedEventReport(0x0201),
    rorsCmipGet(0x0203),
    rorsCmipConfirmedSet(0x0205),
    rorsCmipConfirmedAction(0x0207),
    roer(0x0300),
    rorj(0x0400),
    unknown(0);

    public final int code;

    ChoiceType(int code) {
        this.code = code;
    }

    /**
     * Any code without a constant, and 0 itself, yields unknown, whose code is 0.
     */
    public static ChoiceType fromCode(int code) {
        for (ChoiceType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return unknown;
    }
}
