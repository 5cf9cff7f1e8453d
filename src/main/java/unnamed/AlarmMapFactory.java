package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The agreements with a new version the user has still to accept, with that version.
 */
public final class AlarmMapFactory implements Provider2<Map<Agreement, Integer>> {
    public final AppModuleBase module;
    public final Provider2<SensorDataSource> sensors;
    public final Provider2<Integer> termsVersion;
    public final Provider2<Agreement> terms;
    public final Provider2<Integer> privacyVersion;
    public final Provider2<Agreement> privacy;

    public AlarmMapFactory(AppModuleBase module, Provider2<SensorDataSource> sensors, Provider2<Integer> termsVersion, Provider2<Agreement> terms, Provider2<Integer> privacyVersion, Provider2<Agreement> privacy) {
        this.module = module;
        this.sensors = sensors;
        this.termsVersion = termsVersion;
        this.terms = terms;
        this.privacyVersion = privacyVersion;
        this.privacy = privacy;
    }

    @Override
    public Map<Agreement, Integer> get() {
        Map<Agreement, Integer> pending = new LinkedHashMap<>();
        Integer newTerms = termsVersion.get();
        if (newTerms != null) {
            pending.put(terms.get(), newTerms);
        }
        Integer newPrivacy = privacyVersion.get();
        if (newPrivacy != null) {
            pending.put(privacy.get(), newPrivacy);
        }
        return pending;
    }
}
