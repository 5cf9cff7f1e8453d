/*
 * Creates a new AnalyticsImpl on each get(), passing it the application context the module took
 * from the app.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The app's analytics.
 */
public final class AnalyticsFactory implements Provider<Analytics> {
    public final AppModuleBase module;

    public AnalyticsFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Analytics get() {
        return new AnalyticsImpl(module.appContext);
    }
}
