package unnamed;

import com.torvodor.app.network.AgreementType;

/**
 * The HIPAA authorization agreement.
 */
public final class UrgentLowAlarmFactory implements Provider2<Agreement> {
    public final AppModuleBase module;

    public UrgentLowAlarmFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Agreement get() {
        return new Agreement(module.appContext, AgreementType.HIPAA);
    }
}
