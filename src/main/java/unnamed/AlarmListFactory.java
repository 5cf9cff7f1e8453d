package unnamed;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import java.util.ArrayList;

/**
 * Every agreement the user accepts, in the order they are shown.
 */
public final class AlarmListFactory implements Provider2<ArrayList<Agreement>> {
    public final AppModuleBase module;
    public final Provider2<Agreement> terms;
    public final Provider2<Agreement> privacy;
    public final Provider2<Agreement> hipaa;
    public final Provider2<Agreement> rwe;

    public AlarmListFactory(AppModuleBase module, Provider2<Agreement> terms, Provider2<Agreement> privacy, Provider2<Agreement> hipaa, Provider2<Agreement> rwe) {
        this.module = module;
        this.terms = terms;
        this.privacy = privacy;
        this.hipaa = hipaa;
        this.rwe = rwe;
    }

    @Override
    public ArrayList<Agreement> get() {
        ArrayList<Agreement> agreements = new ArrayList<>();
        agreements.add(terms.get());
        agreements.add(privacy.get());
        if (App.configManager.getBooleanConfig(ConfigTag.HipaaAuth)) {
            agreements.add(hipaa.get());
        }
        if (App.configManager.getBooleanConfig(ConfigTag.RWEOptionalConfig)) {
            agreements.add(rwe.get());
        }
        return agreements;
    }
}
