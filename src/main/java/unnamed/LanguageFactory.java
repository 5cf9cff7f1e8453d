/*
 * Returns the language code of the first locale in the app's current resource configuration, for
 * example "en" for English (United States).
 */
package unnamed;

import com.torvodor.app.core.App;
import javax.inject.Provider;

/**
 * The language the app is shown in.
 */
public final class LanguageFactory implements Provider<String> {
    public final AppModuleBase module;
    public final Provider<App> app;

    public LanguageFactory(AppModuleBase module, Provider<App> app) {
        this.module = module;
        this.app = app;
    }

    @Override
    public String get() {
        return app.get().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
