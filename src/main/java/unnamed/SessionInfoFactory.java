package unnamed;

import com.google.gson.Gson;

/**
 * Where and as what the app talks to the web service.
 */
public final class SessionInfoFactory implements Provider2<SessionInfo> {
    public final AppModuleBase module;
    public final Provider2<Gson> gson;
    public final Provider2<AgreementRepository> configuration;

    public SessionInfoFactory(AppModuleBase module, Provider2<Gson> gson, Provider2<AgreementRepository> configuration) {
        this.module = module;
        this.gson = gson;
        this.configuration = configuration;
    }

    @Override
    public SessionInfo get() {
        return SessionInfo.from(gson.get(), configuration.get().getCachedConfig());
    }
}
