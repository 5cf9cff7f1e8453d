/*
 * A Copyable whose newBuilder is narrowed to builders that produce ChannelProvider values.
 */
package unnamed;

public interface ChannelProvider extends Copyable {
    @Override
    Copyable.Builder<? extends ChannelProvider> newBuilder();
}
