package unnamed;

import com.torvodor.app.types.NetworkStatus;

/**
 * The network status of the app.
 */
public final class NetworkStatusFactory implements Provider2<NetworkStatus> {
    public final SdkModule module;
    public final Provider2<Boolean> connected;

    public NetworkStatusFactory(SdkModule module, Provider2<Boolean> connected) {
        this.module = module;
        this.connected = connected;
    }

    @Override
    public NetworkStatus get() {
        return connected.get() ? NetworkStatus.NETWORK_REACHABLE : NetworkStatus.NETWORK_UNREACHABLE;
    }
}
