package unnamed;

import com.torvodor.app.types.CarbohydrateUnit;

/**
 * The carbohydrate unit in use (grams until the user chooses).
 */
public final class CarbUnitFactory implements Provider2<CarbohydrateUnit> {
    public final AppModule module;
    public final Provider2<DependencyHolder<CarbohydrateUnit>> unit;

    public CarbUnitFactory(AppModule module, Provider2<DependencyHolder<CarbohydrateUnit>> unit) {
        this.module = module;
        this.unit = unit;
    }

    @Override
    public CarbohydrateUnit get() {
        CarbohydrateUnit value = unit.get().get();
        return value != null ? value : CarbohydrateUnit.GRAMS;
    }
}
