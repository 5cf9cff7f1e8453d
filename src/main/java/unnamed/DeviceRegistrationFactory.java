/*
 * Builds the web-service registration on request from the cached app configuration, parsed with
 * the injected Gson.
 */
package unnamed;

import com.google.gson.Gson;
import javax.inject.Provider;

/**
 * Where and as what the app talks to the web service.
 */
public final class DeviceRegistrationFactory implements Provider<DeviceRegistration> {
    public final AppModuleBase module;
    public final Provider<Gson> gson;
    public final Provider<AgreementRepository> configuration;

    public DeviceRegistrationFactory(AppModuleBase module, Provider<Gson> gson, Provider<AgreementRepository> configuration) {
        this.module = module;
        this.gson = gson;
        this.configuration = configuration;
    }

    @Override
    public DeviceRegistration get() {
        // Each call reads and parses the currently cached configuration again, so a configuration
        // cached later is used by the next call.
        return DeviceRegistration.from(gson.get(), configuration.get().getCachedConfig());
    }
}
