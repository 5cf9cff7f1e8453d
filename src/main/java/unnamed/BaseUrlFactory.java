/*
 * Reads the domain field of the device registration on each get(), so callers get the domain the
 * session provider's registration holds at that moment.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The domain the web service requests name.
 */
public final class BaseUrlFactory implements Provider<String> {
    public final SdkModule module;
    public final Provider<DeviceRegistration> session;

    public BaseUrlFactory(SdkModule module, Provider<DeviceRegistration> session) {
        this.module = module;
        this.session = session;
    }

    @Override
    public String get() {
        return session.get().domain;
    }
}
