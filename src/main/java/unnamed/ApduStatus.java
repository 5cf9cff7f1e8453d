package unnamed;

/**
 * ISO 7816-4 status words a Type 4 tag answers with.
 */
public enum ApduStatus {
    SUCCESS(0x9000),
    WRONG_LENGTH(0x6700),
    SECURITY_STATUS_NOT_SATISFIED(0x6982),
    FILE_NOT_FOUND(0x6A82),
    WRONG_PARAMETERS(0x6B00),
    INSTRUCTION_NOT_SUPPORTED(0x6D00),
    CLASS_NOT_SUPPORTED(0x6E00),
    UNKNOWN(-1);

    public final int code;

    ApduStatus(int code) {
        this.code = code;
    }
}
