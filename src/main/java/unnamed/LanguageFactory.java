package unnamed;

import com.torvodor.app.core.App;

/**
 * The language the app is shown in.
 */
public final class LanguageFactory implements Provider2<String> {
    public final AppModuleBase module;
    public final Provider2<App> app;

    public LanguageFactory(AppModuleBase module, Provider2<App> app) {
        this.module = module;
        this.app = app;
    }

    @Override
    public String get() {
        return app.get().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
