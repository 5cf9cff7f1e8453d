/*
 * Message holding an optional int level and an optional long timestamp, each flagged by its own
 * bit in presenceBits. The static setters write a field and set its bit on the instance passed in,
 * and the has methods test that bit. dynamicMethod answers numbered requests from the LiteMessage
 * base with the shared default instance, fresh instances or builders.
 */
package unnamed;

public final class RecordTimestamp extends LiteMessage<RecordTimestamp, RecordTimestampBuilder> implements MessageOrBuilder {
    private static final RecordTimestamp DEFAULT_INSTANCE;
    /**
     * Bit 0x1 marks the level as set and bit 0x2 the timestamp. For example, setLevel(r, 3) leaves
     * presenceBits at 1, so hasLevel is true, hasTimestamp is false and getTimestamp still returns
     * 0.
     */
    private int presenceBits;
    private int level;
    private long timestampMillis;

    public RecordTimestamp() {
    }

    public static RecordTimestampBuilder newBuilder() {
        return (RecordTimestampBuilder)RecordTimestamp.DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(final int n, final Object o, final Object o2) {
        // Requests are numbered from 1: 1 returns byte 1, 4 a new instance, 5 a new builder and 6
        // the shared default. Request 2 and any number past 6 return null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                final Object[] args = {"", "", ""};
                final RecordTimestamp defaultInstance = RecordTimestamp.DEFAULT_INSTANCE;
                return new MessageInfo(defaultInstance, "", args);
            }
            case 3:
                return new RecordTimestamp();
            case 4:
                return new RecordTimestampBuilder(null);
            case 5:
                return RecordTimestamp.DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static RecordTimestamp getDefaultInstance() {
        return RecordTimestamp.DEFAULT_INSTANCE;
    }

    public static void setLevel(final RecordTimestamp recordTimestamp, final int level) {
        recordTimestamp.presenceBits |= 0x1;
        recordTimestamp.level = level;
    }

    public static void setTimestamp(final RecordTimestamp recordTimestamp, final long timestampMillis) {
        recordTimestamp.presenceBits |= 0x2;
        recordTimestamp.timestampMillis = timestampMillis;
    }

    public final boolean hasLevel() {
        return (this.presenceBits & 0x1) != 0x0;
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean hasTimestamp() {
        return (this.presenceBits & 0x2) != 0x0;
    }

    public final long getTimestamp() {
        return this.timestampMillis;
    }

    static {
        LiteMessage.registerDefaultInstance(RecordTimestamp.class, DEFAULT_INSTANCE = new RecordTimestamp());
    }
}
