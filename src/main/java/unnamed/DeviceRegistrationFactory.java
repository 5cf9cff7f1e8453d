package unnamed;

import com.google.gson.Gson;

/**
 * Where and as what the app talks to the web service.
 */
public final class DeviceRegistrationFactory implements Provider2<DeviceRegistration> {
    public final AppModuleBase module;
    public final Provider2<Gson> gson;
    public final Provider2<AgreementRepository> configuration;

    public DeviceRegistrationFactory(AppModuleBase module, Provider2<Gson> gson, Provider2<AgreementRepository> configuration) {
        this.module = module;
        this.gson = gson;
        this.configuration = configuration;
    }

    @Override
    public DeviceRegistration get() {
        return DeviceRegistration.from(gson.get(), configuration.get().getCachedConfig());
    }
}
