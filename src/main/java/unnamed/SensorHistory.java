/*
 * Message holding lists of history records and events plus an int value, a presence bit for that
 * value and two booleans. Both lists start as the shared empty list. The first time a static
 * setter writes into a list, it is swapped for a mutable copy, so an edit to one instance never
 * reaches another that shares the empty list. dynamicMethod answers numbered LiteMessage requests
 * and passes the two element classes among its info arguments.
 */
package unnamed;

import java.util.List;

public final class SensorHistory extends LiteMessage<SensorHistory, SensorHistoryBuilder> implements MessageOrBuilder {
    private static final SensorHistory DEFAULT_INSTANCE;
    private int presenceBits;
    private MessageList<HistoryRecord> records;
    private MessageList<HistoryEvent> events;
    private int value;
    private boolean enabled;
    private boolean active;

    public SensorHistory() {
        // The double cast lets the untyped EMPTY constant serve as a list of any element type.
        this.records = (MessageList<HistoryRecord>) (MessageList) ArrayMessageList.EMPTY;
        this.events = (MessageList<HistoryEvent>) (MessageList) ArrayMessageList.EMPTY;
    }

    public final int getRecordCount() {
        return this.records.size();
    }

    public final HistoryRecord getRecord(final int n) {
        return this.records.get(n);
    }

    public final int getEventCount() {
        return this.events.size();
    }

    public final HistoryEvent getEvent(final int n) {
        return this.events.get(n);
    }

    public static void setRecordAt(final SensorHistory sensorHistory, final int n, final HistoryRecord record) {
        // The copy replaces the field before set runs, so a list that is still shared is never
        // changed.
        if (!sensorHistory.records.isModifiable()) {
            sensorHistory.records = LiteMessage.mutableCopy(sensorHistory.records);
        }
        // set replaces an existing position and does not grow the list, so n must be below
        // getRecordCount.
        sensorHistory.records.set(n, record);
    }

    public static void setEventAt(final SensorHistory sensorHistory, final int n, final HistoryEvent event) {
        if (!sensorHistory.events.isModifiable()) {
            sensorHistory.events = LiteMessage.mutableCopy(sensorHistory.events);
        }
        sensorHistory.events.set(n, event);
    }

    @Override
    public final Object dynamicMethod(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                final Object[] args = {"", "", "", HistoryRecord.class, "", HistoryEvent.class, "", ""};
                final SensorHistory defaultInstance = SensorHistory.DEFAULT_INSTANCE;
                return new MessageInfo(defaultInstance, "", args);
            }
            case 3:
                return new SensorHistory();
            case 4:
                return new SensorHistoryBuilder(null);
            case 5:
                return SensorHistory.DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SensorHistory getDefaultInstance() {
        return SensorHistory.DEFAULT_INSTANCE;
    }

    public final boolean hasValue() {
        return (this.presenceBits & 0x1) != 0x0;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Returns the stored list, not a copy; after a setter swaps in a mutable copy, a list returned
     * earlier no longer shows the edits.
     */
    public final List<HistoryRecord> getRecordList() {
        return (List<HistoryRecord>)this.records;
    }

    public final List<HistoryEvent> getEventList() {
        return (List<HistoryEvent>)this.events;
    }

    static {
        LiteMessage.registerDefaultInstance(SensorHistory.class, DEFAULT_INSTANCE = new SensorHistory());
    }
}
