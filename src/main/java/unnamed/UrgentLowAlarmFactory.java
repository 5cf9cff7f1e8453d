/*
 * Builds a new Agreement on each get, from the module's app context and AgreementType.HIPAA, so
 * callers never share an instance.
 */
package unnamed;

import com.torvodor.app.network.AgreementType;
import javax.inject.Provider;

/**
 * The HIPAA authorization agreement.
 */
public final class UrgentLowAlarmFactory implements Provider<Agreement> {
    public final AppModuleBase module;

    public UrgentLowAlarmFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Agreement get() {
        return new Agreement(module.appContext, AgreementType.HIPAA);
    }
}
