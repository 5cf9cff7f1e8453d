/*
 * Provider that builds a new RWE consent agreement from the module's application context on every
 * get call; it keeps no instance.
 */
package unnamed;

import com.torvodor.app.network.AgreementType;
import javax.inject.Provider;

/**
 * The real-world-evidence consent agreement.
 */
public final class PredictiveAlarmFactory implements Provider<Agreement> {
    public final AppModuleBase module;

    public PredictiveAlarmFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Agreement get() {
        return new Agreement(module.appContext, AgreementType.RWE);
    }
}
