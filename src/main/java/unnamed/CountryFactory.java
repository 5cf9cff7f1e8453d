/*
 * Provides the configured country code, read again from App.configManager under
 * ConfigTag.CountryCode on every get().
 */
package unnamed;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import javax.inject.Provider;

/**
 * The country the app is configured for.
 */
public final class CountryFactory implements Provider<String> {
    public final AppModuleBase module;

    public CountryFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public String get() {
        return App.configManager.getString(ConfigTag.CountryCode);
    }
}
