/*
 * Resolves the carbohydrate unit to use from its preference holder and never returns null.
 */
package unnamed;

import com.torvodor.app.types.CarbohydrateUnit;
import javax.inject.Provider;

/**
 * The carbohydrate unit in use (grams until the user chooses).
 */
public final class CarbUnitFactory implements Provider<CarbohydrateUnit> {
    public final AppModule module;
    public final Provider<DependencyHolder<CarbohydrateUnit>> unit;

    public CarbUnitFactory(AppModule module, Provider<DependencyHolder<CarbohydrateUnit>> unit) {
        this.module = module;
        this.unit = unit;
    }

    @Override
    public CarbohydrateUnit get() {
        CarbohydrateUnit value = unit.get().get();
        // The preference from CarbUnitPreferenceFactory defaults to null, so until a unit is
        // chosen this yields GRAMS.
        return value != null ? value : CarbohydrateUnit.GRAMS;
    }
}
