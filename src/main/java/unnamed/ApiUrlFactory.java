/*
 * Reads the gateway type from the device registration on each get(), so it reflects the
 * registration the session provider returns at that moment.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The gateway type the web service requests name.
 */
public final class ApiUrlFactory implements Provider<String> {
    public final SdkModule module;
    public final Provider<DeviceRegistration> session;

    public ApiUrlFactory(SdkModule module, Provider<DeviceRegistration> session) {
        this.module = module;
        this.session = session;
    }

    @Override
    public String get() {
        return session.get().gatewayType;
    }
}
