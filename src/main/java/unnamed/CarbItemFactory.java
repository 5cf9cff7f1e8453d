package unnamed;

import com.torvodor.app.types.CarbohydrateUnit;

/**
 * The carbohydrate unit setting.
 */
public final class CarbItemFactory implements Provider2<CarbItem> {
    public final Provider2<DependencyHolder<CarbohydrateUnit>> unit;
    public final Provider2<DependencyHolder<Float>> gramsPerServing;

    public CarbItemFactory(Provider2<DependencyHolder<CarbohydrateUnit>> unit, Provider2<DependencyHolder<Float>> gramsPerServing) {
        this.unit = unit;
        this.gramsPerServing = gramsPerServing;
    }

    @Override
    public CarbItem get() {
        return new CarbItem(unit.get(), gramsPerServing.get());
    }
}
