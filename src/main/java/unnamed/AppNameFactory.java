/*
 * Resolves the app_name string resource through the App instance on each get(), so the text
 * follows the app's current locale configuration.
 */
package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import javax.inject.Provider;

/**
 * The app's name.
 */
public final class AppNameFactory implements Provider<String> {
    public final AppModuleBase module;
    public final Provider<App> app;

    public AppNameFactory(AppModuleBase module, Provider<App> app) {
        this.module = module;
        this.app = app;
    }

    @Override
    public String get() {
        return app.get().getString(R.string.app_name);
    }
}
