/*
 * Returns a fresh GsonConfiguration for every get call, with no setup of its own.
 */
package unnamed;

import javax.inject.Provider;

/**
 * How the app reads and writes JSON.
 */
public final class GsonConfigurationFactory implements Provider<GsonConfiguration> {
    public final AppModuleBase module;

    public GsonConfigurationFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public GsonConfiguration get() {
        return new GsonConfiguration();
    }
}
