/*
 * Builds a new map on each get from agreement to the version the user must still accept. Terms go
 * first, then privacy, each only when its version provider returns a non-null number. When neither
 * has a version the map is empty.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Provider;

/**
 * The agreements with a new version the user has still to accept, with that version.
 */
public final class AlarmMapFactory implements Provider<Map<Agreement, Integer>> {
    public final AppModuleBase module;
    public final Provider<SensorDataSource> sensors;
    public final Provider<Integer> termsVersion;
    public final Provider<Agreement> terms;
    public final Provider<Integer> privacyVersion;
    public final Provider<Agreement> privacy;

    public AlarmMapFactory(AppModuleBase module, Provider<SensorDataSource> sensors, Provider<Integer> termsVersion, Provider<Agreement> terms, Provider<Integer> privacyVersion, Provider<Agreement> privacy) {
        this.module = module;
        this.sensors = sensors;
        this.termsVersion = termsVersion;
        this.terms = terms;
        this.privacyVersion = privacyVersion;
        this.privacy = privacy;
    }

    @Override
    public Map<Agreement, Integer> get() {
        // A LinkedHashMap keeps insertion order, so iteration yields terms before privacy.
        Map<Agreement, Integer> pending = new LinkedHashMap<>();
        Integer newTerms = termsVersion.get();
        // A null version means nothing is pending for terms; the terms agreement provider is then
        // never called. The privacy check below works the same way.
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
