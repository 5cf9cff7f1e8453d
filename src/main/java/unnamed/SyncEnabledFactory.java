package unnamed;

import javax.inject.Provider;

/**
 * Whether the app has to check its version with the web service before it goes on.
 */
public final class SyncEnabledFactory implements Provider<Boolean> {
    public final AppModule module;
    public final Provider<DependencyHolder<Boolean>> versionCheckRequired;

    public SyncEnabledFactory(AppModule module, Provider<DependencyHolder<Boolean>> versionCheckRequired) {
        this.module = module;
        this.versionCheckRequired = versionCheckRequired;
    }

    @Override
    public Boolean get() {
        return Boolean.TRUE.equals(versionCheckRequired.get().get());
    }
}
