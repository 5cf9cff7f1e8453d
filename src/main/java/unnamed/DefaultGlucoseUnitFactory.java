/*
 * Picks the default glucose unit from the country code in the app configuration.
 */
package unnamed;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.types.GlucoseUnit;
import javax.inject.Provider;

/**
 * The glucose unit of the configured country.
 */
public final class DefaultGlucoseUnitFactory implements Provider<GlucoseUnit> {
    public final AppModuleBase module;

    public DefaultGlucoseUnitFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public GlucoseUnit get() {
        // Only the exact code "US" gives mg/dL. Any other code, a lowercase "us" or a null value
        // gives mmol/L, because "US".equals(null) is false.
        return "US".equals(App.configManager.getString(ConfigTag.CountryCode)) ? GlucoseUnit.MG_PER_DECILITER : GlucoseUnit.MMOL_PER_LITER;
    }
}
