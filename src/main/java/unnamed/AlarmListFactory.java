/*
 * Builds a new agreement list on each get. Terms and privacy always come first, then HIPAA and
 * RWE, each only when its config flag is on, so the list holds two to four entries. Each agreement
 * comes from its own provider, called only when that agreement is added.
 */
package unnamed;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import java.util.ArrayList;
import javax.inject.Provider;

/**
 * Every agreement the user accepts, in the order they are shown.
 */
public final class AlarmListFactory implements Provider<ArrayList<Agreement>> {
    public final AppModuleBase module;
    public final Provider<Agreement> terms;
    public final Provider<Agreement> privacy;
    public final Provider<Agreement> hipaa;
    public final Provider<Agreement> rwe;

    public AlarmListFactory(AppModuleBase module, Provider<Agreement> terms, Provider<Agreement> privacy, Provider<Agreement> hipaa, Provider<Agreement> rwe) {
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
        // The flags are read on every call, so a config change shows in the next list built; the
        // add order fixes the display order.
        if (App.configManager.getBooleanConfig(ConfigTag.HipaaAuth)) {
            agreements.add(hipaa.get());
        }
        if (App.configManager.getBooleanConfig(ConfigTag.RWEOptionalConfig)) {
            agreements.add(rwe.get());
        }
        return agreements;
    }
}
