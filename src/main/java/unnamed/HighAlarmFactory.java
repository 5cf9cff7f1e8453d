/*
 * Creates a privacy notice Agreement on each get call.
 */
package unnamed;

import com.torvodor.app.network.AgreementType;
import javax.inject.Provider;

/**
 * The privacy notice agreement.
 */
public final class HighAlarmFactory implements Provider<Agreement> {
    public final AppModuleBase module;

    public HighAlarmFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Agreement get() {
        // Uses the module's appContext, so the agreement holds that context rather than one passed
        // in.
        return new Agreement(module.appContext, AgreementType.PRIVACY_NOTICE);
    }
}
