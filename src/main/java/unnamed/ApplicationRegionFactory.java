/*
 * Picks the sensor region from the configured country code: US gives US, CA gives CANADA, and any
 * other code gives EUROPE.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.ApplicationRegion;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import javax.inject.Provider;

/**
 * The sensor region of the configured country.
 */
public final class ApplicationRegionFactory implements Provider<ApplicationRegion> {
    public final ServiceModule module;

    public ApplicationRegionFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public ApplicationRegion get() {
        String country = App.configManager.getString(ConfigTag.CountryCode);
        // Calling equals on the literal keeps a null country code from throwing; null falls
        // through to EUROPE.
        if ("US".equals(country)) {
            return ApplicationRegion.US;
        }
        return "CA".equals(country) ? ApplicationRegion.CANADA : ApplicationRegion.EUROPE;
    }
}
