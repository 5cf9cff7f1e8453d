package unnamed;

import com.torvodor.app.network.AgreementType;

/**
 * The terms of use agreement.
 */
public final class LowAlarmFactory implements Provider2<Agreement> {
    public final AppModuleBase module;

    public LowAlarmFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Agreement get() {
        return new Agreement(module.appContext, AgreementType.TERMS_OF_USE);
    }
}
