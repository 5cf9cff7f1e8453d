/*
 * Reports, at the moment get is called, whether the active network claims internet capability.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import com.torvodor.app.core.App;
import javax.inject.Provider;

/**
 * Whether a network is connected.
 */
public final class HasCgmFactory implements Provider<Boolean> {
    public final NetworkModule module;
    public final Provider<App> app;

    public HasCgmFactory(NetworkModule module, Provider<App> app) {
        this.module = module;
        this.app = app;
    }

    @Override
    public Boolean get() {
        // Each step can come up empty: no ConnectivityManager, no active network or no
        // capabilities all give false.
        ConnectivityManager connectivity = app.get().getSystemService(ConnectivityManager.class);
        if (connectivity == null) {
            return false;
        }
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = network != null ? connectivity.getNetworkCapabilities(network) : null;
        // NET_CAPABILITY_INTERNET says the network should reach the internet, not that a
        // connection was validated, and the answer is a snapshot taken at this moment.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
