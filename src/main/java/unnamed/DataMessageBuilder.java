/*
 * Builder for DataMessage, started from its default instance; construction needs a
 * DataMessageBuilderTag.
 */
package unnamed;

public final class DataMessageBuilder extends MessageBuilder<DataMessage, DataMessageBuilder> implements MessageOrBuilder
{
    public DataMessageBuilder(DataMessageBuilderTag options) {
        super(DataMessage.getDefaultInstance());
    }
}
