package unnamed;

import com.torvodor.app.core.App;

/**
 * The application.
 */
public final class AppFactory implements Provider2<App> {
    public final AppModuleBase module;

    public AppFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public App get() {
        return module.app;
    }
}
