/*
 * Message holding optional batch metadata and a list of batch entries, the list starting as the
 * shared empty list. dynamicMethod answers numbered LiteMessage requests with fresh instances, a
 * builder or the shared default instance.
 */
package unnamed;

import java.util.List;

public final class TraceBatch extends LiteMessage<TraceBatch, TraceBatchBuilder> implements MessageOrBuilder {
    private static final TraceBatch DEFAULT_INSTANCE;
    private int presenceBits;
    private BatchMetadata metadata;
    private MessageList<BatchEntry> entries;

    public TraceBatch() {
        this.entries = (MessageList<BatchEntry>) (MessageList) ArrayMessageList.EMPTY;
    }

    public final BatchMetadata getMetadata() {
        // An unset metadata field yields BatchMetadata's default instance, so callers never get
        // null.
        final BatchMetadata metadata = this.metadata;
        return (metadata == null) ? BatchMetadata.getDefaultInstance() : metadata;
    }

    @Override
    public final Object dynamicMethod(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                final Object[] args = {"", "", BatchEntry.class, ""};
                final TraceBatch defaultInstance = TraceBatch.DEFAULT_INSTANCE;
                return new MessageInfo(defaultInstance, "", args);
            }
            case 3:
                return new TraceBatch();
            case 4:
                return new TraceBatchBuilder();
            case 5:
                return TraceBatch.DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static TraceBatch getDefaultInstance() {
        return TraceBatch.DEFAULT_INSTANCE;
    }

    public final List<BatchEntry> getEntriesList() {
        // Returns the stored list itself; until an entry is stored it is the shared empty list.
        return (List<BatchEntry>)this.entries;
    }

    static {
        // The default instance is built and registered at class load, so getDefaultInstance and
        // request 6 never return null.
        LiteMessage.registerDefaultInstance(TraceBatch.class, DEFAULT_INSTANCE = new TraceBatch());
    }
}
