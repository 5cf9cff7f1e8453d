/*
 * Each get builds a new Agreement of type TERMS_OF_USE from the module's app context, so callers
 * never share an instance.
 */
package unnamed;

import com.torvodor.app.network.AgreementType;
import javax.inject.Provider;

/**
 * The terms of use agreement.
 */
public final class LowAlarmFactory implements Provider<Agreement> {
    public final AppModuleBase module;

    public LowAlarmFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Agreement get() {
        return new Agreement(module.appContext, AgreementType.TERMS_OF_USE);
    }
}
