package unnamed;

import com.torvodor.app.network.AgreementType;

/**
 * The privacy notice agreement.
 */
public final class HighAlarmFactory implements Provider2<Agreement> {
    public final AppModuleBase module;

    public HighAlarmFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Agreement get() {
        return new Agreement(module.appContext, AgreementType.PRIVACY_NOTICE);
    }
}
