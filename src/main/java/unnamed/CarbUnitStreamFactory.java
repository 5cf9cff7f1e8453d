/*
 * Exposes the change stream of the carbohydrate unit preference holder for injection.
 */
package unnamed;

import com.torvodor.app.types.CarbohydrateUnit;
import io.reactivex.rxjava3.core.Observable;
import javax.inject.Provider;

/**
 * The carbohydrate unit, and each change of it.
 */
public final class CarbUnitStreamFactory implements Provider<Observable<CarbohydrateUnit>> {
    public final AppModule module;
    public final Provider<DependencyHolder<CarbohydrateUnit>> unit;

    public CarbUnitStreamFactory(AppModule module, Provider<DependencyHolder<CarbohydrateUnit>> unit) {
        this.module = module;
        this.unit = unit;
    }

    @Override
    public Observable<CarbohydrateUnit> get() {
        // Each get asks the provider for a holder and returns its observe() stream; unlike
        // CarbUnitFactory, nothing here replaces an unset unit with GRAMS.
        return unit.get().observe();
    }
}
