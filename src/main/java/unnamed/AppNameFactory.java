package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;

/**
 * The app's name.
 */
public final class AppNameFactory implements Provider2<String> {
    public final AppModuleBase module;
    public final Provider2<App> app;

    public AppNameFactory(AppModuleBase module, Provider2<App> app) {
        this.module = module;
        this.app = app;
    }

    @Override
    public String get() {
        return app.get().getString(R.string.app_name);
    }
}
