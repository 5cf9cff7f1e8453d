/*
 * Creates a CurrentGlucoseUnit over the unit stream on each get call.
 */
package unnamed;

import com.torvodor.app.types.GlucoseUnit;
import io.reactivex.rxjava3.core.Observable;
import javax.inject.Provider;

/**
 * The glucose unit as it is now, following its changes.
 */
public final class GlucoseHistoryFactory implements Provider<CurrentGlucoseUnit> {
    public final AppModule module;
    public final Provider<Observable<GlucoseUnit>> units;

    public GlucoseHistoryFactory(AppModule module, Provider<Observable<GlucoseUnit>> units) {
        this.module = module;
        this.units = units;
    }

    @Override
    public CurrentGlucoseUnit get() {
        // The stream is resolved now and MG_PER_DECILITER is handed in alongside it; how the two
        // are combined is decided inside CurrentGlucoseUnit.
        return new CurrentGlucoseUnit(units.get(), GlucoseUnit.MG_PER_DECILITER);
    }
}
