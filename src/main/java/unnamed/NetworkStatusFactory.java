/*
 * Reports the network as reachable or unreachable from the connected flag, which is read afresh on
 * every get(). A null from that provider would fail when unboxed.
 */
package unnamed;

import com.torvodor.app.types.NetworkStatus;
import javax.inject.Provider;

/**
 * The network status of the app.
 */
public final class NetworkStatusFactory implements Provider<NetworkStatus> {
    public final SdkModule module;
    public final Provider<Boolean> connected;

    public NetworkStatusFactory(SdkModule module, Provider<Boolean> connected) {
        this.module = module;
        this.connected = connected;
    }

    @Override
    public NetworkStatus get() {
        return connected.get() ? NetworkStatus.NETWORK_REACHABLE : NetworkStatus.NETWORK_UNREACHABLE;
    }
}
