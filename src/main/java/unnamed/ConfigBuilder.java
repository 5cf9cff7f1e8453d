/*
 * Builder for ConfigMessage; both constructors start from ConfigMessage's default instance, with
 * or without a ConfigBuilderTag.
 */
package unnamed;

public final class ConfigBuilder extends MessageBuilder<ConfigMessage, ConfigBuilder> implements MessageOrBuilder
{
    public ConfigBuilder() {
        super(ConfigMessage.getDefaultInstance());
    }

    public ConfigBuilder(ConfigBuilderTag options) {
        super(ConfigMessage.getDefaultInstance());
    }
}
